/*
 * Reads what a Swing window shows by walking its component tree depth-first, in each container's
 * own component order. value and field stop at the first match and return null when nothing
 * matches, while all and plotted collect matches from the whole tree. The tests use all to reach
 * the controls they click, and value, field and plotted to compare what is shown with what the
 * instrument streamed.
 */
package com.lorremex.isus.isuscom.ui;

import com.lorremex.shared.ui.acquisition.ValueJPanel;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;

/** What a window shows, read from its components as a user reads it. */
public final class Windows {

    private Windows() {
    }

    /** The value shown in the window's value row whose name starts with the label, or null. */
    public static String value(Container window, String label) {
        // Each child is tested itself before its descendants are searched, so the first match in
        // component order wins and an outer row is found before a nested one.
        for (Component component : window.getComponents()) {
            // A prefix match: asking for "T" would also match a row named "T_INT", so callers pass
            // a full sensor name.
            if (component instanceof ValueJPanel
                    && ((ValueJPanel) component).getLabelName().getText().startsWith(label)) {
                return ((ValueJPanel) component).getTextValue().getText();
            }
            // A ValueJPanel whose label does not match is still searched as a container.
            if (component instanceof Container) {
                String value = value((Container) component, label);
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    /** The text of the field that follows the label of the given text, or null. */
    public static String field(Container window, String label) {
        Component[] components = window.getComponents();
        for (int i = 0; i < components.length; i++) {
            // The label must equal the text exactly, colon included, as in "Frames Read:", and the
            // field must be the very next sibling in the same container. A label at the last index
            // is skipped because the bounds check comes before the index is read.
            if (components[i] instanceof JLabel && label.equals(((JLabel) components[i]).getText())
                    && i + 1 < components.length && components[i + 1] instanceof JTextComponent) {
                return ((JTextComponent) components[i + 1]).getText();
            }
            if (components[i] instanceof Container) {
                String text = field((Container) components[i], label);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** The components of the window of just the given class, in the window's order. */
    public static <T extends Component> List<T> all(Container window, Class<T> kind) {
        List<T> found = new ArrayList<T>();
        for (Component component : window.getComponents()) {
            // Exact class, not instanceof: JCheckBox extends JToggleButton, so all(window,
            // JToggleButton.class) leaves the check boxes out and its first element is the
            // start/stop button.
            if (component.getClass() == kind) {
                found.add(kind.cast(component));
            }
            // A matching component is searched too, so matches nested in it follow it in the list.
            if (component instanceof Container) {
                found.addAll(all((Container) component, kind));
            }
        }
        return found;
    }

    /** The y values of every series drawn in the charts of the window. */
    public static List<Double> plotted(Container window) {
        List<Double> values = new ArrayList<Double>();
        for (Component component : window.getComponents()) {
            if (component instanceof ChartPanel) {
                Plot plot = ((ChartPanel) component).getChart().getPlot();
                @SuppressWarnings("unchecked")
                List<XYPlot> plots = plot instanceof CombinedDomainXYPlot
                        ? ((CombinedDomainXYPlot) plot).getSubplots() : Collections.singletonList((XYPlot) plot);
                for (XYPlot xyPlot : plots) {
                    for (int d = 0; d < xyPlot.getDatasetCount(); d++) {
                        XYDataset data = xyPlot.getDataset(d);
                        // A dataset slot left empty (null) adds nothing.
                        for (int s = 0; data != null && s < data.getSeriesCount(); s++) {
                            for (int i = 0; i < data.getItemCount(s); i++) {
                                // Values are boxed, so callers match them with Double.valueOf of
                                // the streamed text, which needs the exact same double.
                                values.add(data.getYValue(s, i));
                            }
                        }
                    }
                }
            } else if (component instanceof Container) {
                // A ChartPanel's own children are never searched, because of the else.
                values.addAll(plotted((Container) component));
            }
        }
        return values;
    }
}
