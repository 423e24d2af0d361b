/*
 * Reads a VOTable from a stream into an in-memory table of text cells for the column importer.
 * ingestStream parses the whole document with the SAVOT pull parser and keeps only the first table
 * of the first resource, filling the rows first and then the column headings. If the resource, the
 * table or its data block is missing, an error text is recorded instead. Rows and headings stay
 * null until an ingest succeeds, so callers check tableIsAcceptablyFormatted before iterating or
 * reading headings. A reader can be used for only one ingest.
 */
package edu.belsavel.apt.io;

import cds.savot.model.FieldSet;
import cds.savot.model.SavotField;
import cds.savot.model.SavotResource;
import cds.savot.model.SavotTable;
import cds.savot.model.SavotVOTable;
import cds.savot.model.TDSet;
import cds.savot.model.TRSet;
import cds.savot.pull.SavotPullEngine;
import cds.savot.pull.SavotPullParser;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class VoTableReader implements TableReader
    {
    private List<List<String>> fRows;
    /**
     * Non-null only after ingestion found no resource, table or table data.
     */
    String fReasonFormatIsWrong = null;
    /**
     * Set at the start of ingestStream, before parsing, so even a failed ingest blocks a second
     * call.
     */
    boolean fIsInitialized = false;

    private List<String> fColumnHeadings = null;

    public String getReasonTableFormatIsWrong()
        {
        return fReasonFormatIsWrong;
        }

    public ListIterator<List<String>> iterator()
        {
        return fRows.listIterator();
        }

    public boolean tableIsAcceptablyFormatted()
        {
        // Requires a successful ingest with at least one row and at least one heading, so a table
        // that has headings but no data rows is still rejected.
        return fReasonFormatIsWrong == null && fRows != null && !fRows.isEmpty() &&
                fColumnHeadings != null && !fColumnHeadings.isEmpty();
        }

    public void ingestStream(InputStream inputStream)
        {
        if (fIsInitialized)
            {
            throw new IllegalStateException("VoTable Readers should not be reused.");
            }
        fIsInitialized = true;
        SavotPullParser parser = new SavotPullParser(inputStream, SavotPullEngine.FULL, null);
        SavotVOTable votable = parser.getVOTable();
        // Only the first resource and its first table are read; any others in the document are
        // ignored.
        SavotResource resource = (SavotResource)votable.getResources().getItemAt(0);
        if (resource == null || resource.getTables() == null)
            {
            fReasonFormatIsWrong = "The provided VoTable was not correctly formatted.";
            return;
            }
        SavotTable table = (SavotTable)resource.getTables().getItemAt(0);
        if (table == null || table.getData() == null || table.getData().getTableData() == null)
            {
            fReasonFormatIsWrong = "The provided VoTable was not correctly formatted.";
            return;
            }
        setRows(table);
        setColumns(table);
        }

    private void setRows(SavotTable table)
        {
        TRSet trs = table.getData().getTableData().getTRs();
        ImmutableList.Builder<List<String>> builder = ImmutableList.builder();
        // Each TR becomes an immutable list of its TD contents in order, so rows differ in length
        // when the file's rows do.
        for (int i = 0; i < trs.getItemCount(); i++)
            {
            ImmutableList.Builder<String> strings = ImmutableList.builder();
            TDSet tds = trs.getTDSet(i);
            for (int j = 0; j < tds.getItemCount(); j++)
                {
                strings.add(tds.getContent(j));
                }
            builder.add(strings.build());
            }
        fRows = builder.build();
        }

    private void setColumns(SavotTable table)
        {
        // Enforces the call order: headings are built only after setRows has filled the rows.
        Preconditions.checkNotNull(fRows);
        FieldSet fields = table.getFields();
        List<String> columnIdentifiers = Lists.newArrayList();
        for (int i = 0; i < fields.getItemCount(); i++)
            {
            SavotField field = (SavotField)fields.getItemAt(i);
            // A field's ID is used as its column identifier; when the ID is null or empty, the
            // field's name is used instead.
            columnIdentifiers.add(field.getId() == null || field.getId().isEmpty() ? field.getName() : field.getId());
            }
        fColumnHeadings = Collections.unmodifiableList(columnIdentifiers);
        }

    public List<String> getColumnIdentifiers()
        {
        return fColumnHeadings;
        }
    }
