/*
 * Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry): the panel in
 * which a user names a target, resolves the name and picks it from the results listed in a table
 * (column 0 holds the targets). Name resolution is an outside service: Resolve sends the name as
 * NAME to the service the setting resolver.url names (default http://localhost:8080, where the
 * catalog stand-in standin.catalog.ConeSearchServer answers it from its table) and lists the rows
 * of its VOTable reply (ID, RA and DEC in degrees, CAT the catalog, Vmag the magnitude if given).
 * Choosing a result (Select, or a double click) calls selectTarget, which subclasses define.
 */
package gov.nasa.gsfc.sea;

import gov.nasa.gsfc.sea.science.AstroModel;
import gov.nasa.gsfc.sea.science.DataSource;
import gov.nasa.gsfc.sea.science.NamedPosition;
import gov.nasa.gsfc.sea.science.NormalizeByMagnitude;
import gov.nasa.gsfc.sea.science.Target;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.xml.parsers.DocumentBuilderFactory;

import jsky.science.Coordinates;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TargetSelectorModule extends JPanel {
    private static final long serialVersionUID = 1L;

    /** The setting naming the name resolution service. */
    public static final String URL_PROPERTY = "resolver.url";

    private final JTextField fNameField = new JTextField(20);
    private final JLabel fStatus = new JLabel(" ");

    /** The results; each row holds a gov.nasa.gsfc.sea.science.Target in column 0. */
    protected final JTable fResultsTable = new JTable(new DefaultTableModel(new Object[] {"Target", "RA", "Dec", "Catalog"}, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    });

    public TargetSelectorModule() {
        super(new BorderLayout());
        JButton resolve = new JButton("Resolve");
        resolve.addActionListener(e -> resolve());
        fNameField.addActionListener(e -> resolve());
        JButton select = new JButton("Select");
        select.addActionListener(e -> {
            if (fResultsTable.getSelectedRow() >= 0) {
                selectTarget();
            }
        });
        fResultsTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && fResultsTable.getSelectedRow() >= 0) {
                    selectTarget();
                }
            }
        });
        fResultsTable.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void setValue(Object value) {
                super.setValue(value instanceof Target ? ((Target) value).getName() : value);
            }
        });
        JPanel namePanel = new JPanel(new BorderLayout());
        namePanel.add(new JLabel("Target name: "), BorderLayout.WEST);
        namePanel.add(fNameField, BorderLayout.CENTER);
        namePanel.add(resolve, BorderLayout.EAST);
        add(namePanel, BorderLayout.NORTH);
        add(new JScrollPane(fResultsTable), BorderLayout.CENTER);
        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bottom.add(select);
        bottom.add(fStatus);
        add(bottom, BorderLayout.SOUTH);
    }

    /** Puts the keyboard focus in the target name field. */
    public void focusNameField() {
        fNameField.requestFocusInWindow();
    }

    /** Takes the target of the selected row; subclasses define what that does. */
    public void selectTarget() {
    }

    /** Lists the sources the name resolution service gives for the name typed. */
    private void resolve() {
        DefaultTableModel model = (DefaultTableModel) fResultsTable.getModel();
        model.setRowCount(0);
        String name = fNameField.getText().trim();
        if (name.isEmpty()) {
            return;
        }
        try {
            List<Target> targets = query(name);
            for (Target target : targets) {
                Coordinates c = target.getPosition().getCoordinates();
                model.addRow(new Object[] {target, c.getRa(), c.getDec(), target.getModel().getDataSource().getName()});
            }
            if (!targets.isEmpty()) {
                fResultsTable.setRowSelectionInterval(0, 0);
            }
            fStatus.setText(targets.size() + " found for " + name);
        } catch (Exception e) {
            fStatus.setText("Cannot resolve " + name + ": " + e.getMessage());
        }
    }

    private static List<Target> query(String name) throws Exception {
        String base = System.getProperty(URL_PROPERTY, "http://localhost:8080");
        HttpURLConnection connection = (HttpURLConnection) URI.create(base + "?NAME="
                + URLEncoder.encode(name, StandardCharsets.UTF_8)).toURL().openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        Element root;
        try (InputStream in = connection.getInputStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        }
        List<String> fields = new ArrayList<>();
        NodeList fieldNodes = root.getElementsByTagName("FIELD");
        for (int i = 0; i < fieldNodes.getLength(); i++) {
            fields.add(((Element) fieldNodes.item(i)).getAttribute("name"));
        }
        List<Target> targets = new ArrayList<>();
        NodeList rows = root.getElementsByTagName("TR");
        for (int i = 0; i < rows.getLength(); i++) {
            NodeList cells = ((Element) rows.item(i)).getElementsByTagName("TD");
            String id = cell(cells, fields, "ID");
            String magnitude = cell(cells, fields, "Vmag");
            AstroModel model = new AstroModel();
            model.setName(id);
            String catalog = cell(cells, fields, "CAT");
            model.setDataSource(new DataSource(catalog.isEmpty() ? "Name resolver" : catalog, "ICRS"));
            if (!magnitude.isEmpty()) {
                model.setNormalizer(new NormalizeByMagnitude("V", Double.parseDouble(magnitude)));
            }
            Coordinates position = new Coordinates(Double.parseDouble(cell(cells, fields, "RA")), Double.parseDouble(cell(cells, fields, "DEC")));
            targets.add(new Target(model, new NamedPosition(id, position, 0, 0, 0)));
        }
        return targets;
    }

    private static String cell(NodeList cells, List<String> fields, String field) {
        int index = fields.indexOf(field);
        return index < 0 || index >= cells.getLength() ? "" : cells.item(index).getTextContent().trim();
    }
}
