/*
 * Counts, on a background JavaFX Task, how many tiles the tiler generates at each whole aperture
 * angle 0..359, and shows the counts as a line chart with a progress bar that tracks the task.
 * Each calculate call increments the generation counter, cancels the previous task and stores the
 * new one in currentTask under taskLock. Every callback queued with Platform.runLater first checks
 * both the generation and currentTask, so a superseded call never touches the chart or bar. The
 * task fans 360 jobs out to a virtual-thread executor, collects them in completion order and files
 * each under its angle so the series comes out sorted.
 */
package edu.belsavel.mosaic.render;

import edu.belsavel.mosaic.strategy.Tiler;
import edu.belsavel.mosaic.strategy.TilingParameters;
import edu.belsavel.mosaic.util.AngleUtils;
import edu.belsavel.mosaic.util.GeometryUtils;

import java.util.IntSummaryStatistics;
import java.util.List;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ProgressBar;

public final class TileCountCalculator {

    private static final Logger LOGGER = Logger.getLogger(TileCountCalculator.class.getName());

    // Guards replacing and clearing the current task.
    private final Object taskLock = new Object();
    /**
     * Each callback captures the value from its own call and returns early once a later call has
     * incremented it.
     */
    private final AtomicInteger generation = new AtomicInteger(0);

    /**
     * The latest call's task while it runs; a finishing callback clears it only if it still points
     * at that same task.
     */
    private Task<XYChart.Series<Number, Number>> currentTask = null;

    public void calculate(final TilingParameters parameters, final Tiler tiler,
                          final LineChart<Number, Number> chart,
                          final ProgressBar bar) {
        // A step of tile size minus overlap must stay positive in both directions; e.g. tile width
        // 0.5° with overlap 0.5° gives step 0 and only clears the chart.
        if (!GeometryUtils.isRegionDefined(parameters.polygon()) ||
                (parameters.tileWidthDeg() - parameters.overlapDeg() <= 0.0) ||
                (parameters.tileHeightDeg() - parameters.overlapDeg() <= 0.0)) {
            // Incrementing here also silences the callbacks of any task still running, even though
            // that task is not cancelled.
            final int myGeneration = generation.incrementAndGet();
            Platform.runLater(() -> {
                if (myGeneration != generation.get()) {
                    return;
                }
                chart.getData().clear();
                bar.progressProperty().unbind();
                bar.setVisible(false);
            });
            return; // Keep chart cleared until the parameters are usable.
        }

        // Bump generation and supersede the current task (if any).
        final int myGeneration = generation.incrementAndGet();
        final Task<XYChart.Series<Number, Number>> task = createSeriesTask(parameters, tiler);

        synchronized (taskLock) {
            if (currentTask != null) {
                // The old task's onCancelled then finds a newer generation and returns, so this
                // call's runLater owns the chart and bar.
                currentTask.cancel();
            }
            currentTask = task;
        }

        // Reset the chart and bind the progress bar to the new task.
        Platform.runLater(() -> {
            // Another calculate may have run before this queued action executes; the stale reset
            // is then dropped.
            if (myGeneration != generation.get() || task != currentTask) {
                return;
            }
            chart.getData().clear();
            bar.progressProperty().unbind();
            bar.setProgress(0.0);
            bar.setVisible(true);
            bar.progressProperty().bind(task.progressProperty());
        });

        task.setOnSucceeded(event -> Platform.runLater(() -> {
            if (myGeneration != generation.get() || task != currentTask) {
                return;
            }
            final XYChart.Series<Number, Number> series = task.getValue();
            if (series != null) {
                chart.getData().setAll(List.of(series));

                if (chart.getYAxis() instanceof NumberAxis axis) {
                    final IntSummaryStatistics stats = series.getData()
                            .stream()
                            .map(XYChart.Data::getYValue)
                            .mapToInt(Number::intValue)
                            .summaryStatistics();
                    // Pads the Y range to multiples of 5 (floorDiv keeps negatives rounding down):
                    // min 12 and max 27 give bounds 10 and 30.
                    axis.setLowerBound(Math.floorDiv(stats.getMin() - 1, 5) * 5);
                    axis.setUpperBound(Math.floorDiv(stats.getMax() + 1, 5) * 5 + 5);
                }

                // Fixes the X axis to the full angle range with a tick every 30°.
                if (chart.getXAxis() instanceof NumberAxis axis) {
                    axis.setLowerBound(0.0);
                    axis.setUpperBound(360.0);
                    axis.setTickUnit(30.0);
                }
            }
            synchronized (taskLock) {
                if (currentTask == task) {
                    currentTask = null;
                }
            }
            // Unbinds before hiding so the bar stops following the finished task.
            bar.progressProperty().unbind();
            bar.setVisible(false);
        }));

        task.setOnCancelled(event -> Platform.runLater(() -> {
            if (myGeneration != generation.get() || task != currentTask) {
                return;
            }
            LOGGER.log(Level.INFO, "Tile count calculation was cancelled.");
            synchronized (taskLock) {
                if (currentTask == task) {
                    currentTask = null;
                }
            }
            bar.progressProperty().unbind();
            bar.setVisible(false);
        }));

        task.setOnFailed(event -> Platform.runLater(() -> {
            if (myGeneration != generation.get() || task != currentTask) {
                return;
            }
            LOGGER.log(Level.SEVERE, "Tile count calculation failed", task.getException());
            synchronized (taskLock) {
                if (currentTask == task) {
                    currentTask = null;
                }
            }
            bar.progressProperty().unbind();
            bar.setVisible(false);
        }));

        final Thread thread = new Thread(task, "TileCountCalculator");
        thread.setDaemon(true);
        thread.start();
    }

    private Task<XYChart.Series<Number, Number>> createSeriesTask(final TilingParameters parameters,
                                                                  final Tiler tiler) {
        return new Task<>() {

            private ExecutorService exec;

            @Override
            protected XYChart.Series<Number, Number> call() {
                final XYChart.Series<Number, Number> series = new XYChart.Series<>();
                // One slot per whole degree, so the index is the angle; slots left null are
                // skipped when the series is built.
                final XYChart.Data<Number, Number>[] datas = new XYChart.Data[360];
                // Progress is counted in completed angles out of 360.
                updateProgress(0, 360);

                boolean interrupted = false;
                try {
                    exec = Executors.newVirtualThreadPerTaskExecutor();
                    final var completion = new ExecutorCompletionService<XYChart.Data<Number, Number>>(exec);

                    // Submit all 360 tasks
                    for (int angle = 0; angle < 360; angle++) {
                        final int finalAngle = angle;
                        completion.submit(() -> {
                            // Jobs that start after cancellation do no tiling and return null,
                            // which the collector ignores.
                            if (isCancelled()) { return null; }
                            final TilingParameters withV3 = parameters.withV3OrientDeg(
                                    AngleUtils.apertureToV3pa(finalAngle));
                            // Each job runs a full mosaic generation and keeps only the number of
                            // tile centers.
                            final int tileCount = tiler.generateMosaic(withV3).tileCenters().size();
                            return new XYChart.Data<>(finalAngle, tileCount);
                        });
                    }

                    // Collect results as they come in; this loop polls cancellation between completions.
                    for (int completed = 0; completed < 360; completed++) {
                        // Setting interrupted makes the finally block stop running jobs with
                        // shutdownNow.
                        if (isCancelled()) { interrupted = true; break; }
                        try {
                            // take blocks until some job finishes; cancelling the Task interrupts
                            // this wait and lands in the InterruptedException branch.
                            final var future = completion.take(); // waits for the next future in completion order
                            if (future != null) {
                                final var data = future.get();
                                if (data != null) {
                                    // Place into the calculated angle bucket so the series is sorted
                                    datas[data.getXValue().intValue()] = data;
                                }
                            }
                            updateProgress(completed + 1, 360);
                        } catch (InterruptedException ie) {
                            // Restores the interrupt flag; interrupted stays false here, so
                            // shutdownNow is used only when isCancelled is also true.
                            Thread.currentThread().interrupt();
                            LOGGER.log(Level.INFO, "Tile count task interrupted at " + (completed) + "/360.");
                            break;
                        } catch (Exception ex) {
                            // A failure for one angle is logged; keep draining the remaining results.
                            LOGGER.log(Level.WARNING, "Tile count task failed for one angle: " + ex.getMessage(), ex);
                            // A failed angle still advances progress but leaves its slot null, so
                            // the chart has a gap there.
                            updateProgress(completed + 1, 360);
                        }
                    }
                } finally {
                    // Always clean up the executor.
                    if (exec != null) {
                        // shutdownNow interrupts jobs still running; on a normal finish every job
                        // has already been taken, so a plain shutdown suffices.
                        if (interrupted || isCancelled()) {
                            exec.shutdownNow();
                        } else {
                            exec.shutdown();
                        }
                        try {
                            // Waits at most 5 seconds, then logs and continues without the
                            // executor having terminated.
                            if (!exec.awaitTermination(5, TimeUnit.SECONDS)) {
                                LOGGER.log(Level.WARNING, "Tile count executor did not terminate cleanly.");
                            }
                        } catch (InterruptedException ie) {
                            Thread.currentThread().interrupt();
                            LOGGER.log(Level.INFO, "Interrupted while awaiting executor termination.");
                        }
                    }
                }

                if (isCancelled()) {
                    // Nothing has been added to the series yet, so cancellation always yields an
                    // empty one.
                    return series; // Return an empty series on cancellation.
                }

                // Build the final series in angle order
                for (int angle = 0; angle < 360; angle++) {
                    final var tileCount = datas[angle];
                    if (tileCount != null) {
                        series.getData().add(tileCount);
                    }
                }
                return series;
            }
        };
    }
}
