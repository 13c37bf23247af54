/*
 * Turns a map of wavelength to pixel count into a JFreeChart XY line chart, which is built once in
 * the constructor and handed out by getChart. The points go into a single series called "counts",
 * and the x axis is set to span only the wavelengths actually present.
 */
package com.lorremex.isus.common.util;

import java.awt.Color;
import java.util.SortedMap;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 *
 * Creates a chart plot to visualize the spectrum of pixel counts
 */
public class SpectrumChart {

    
    private JFreeChart chart;

    public SpectrumChart(SortedMap<Double, Double> spectrum, String title) {

        XYSeries spectrumSeries = new XYSeries("counts");
        // A SortedMap iterates its keys in ascending order, so points are added by increasing
        // wavelength.
        for (Double wl : spectrum.keySet()) {
            spectrumSeries.add(wl, spectrum.get(wl));
        }

        XYSeriesCollection collection = new XYSeriesCollection();
        collection.addSeries(spectrumSeries);

        chart = createChart(collection, title);

    }

    private JFreeChart createChart(final XYDataset dataset, String title) {
        // create the chart...
        final JFreeChart chart = ChartFactory.createXYLineChart(
                title, // chart title
                "wavelength(nm)", // x axis label
                "counts", // y axis label
                dataset, // data
                PlotOrientation.VERTICAL,
                true, // include legend
                false, // tooltips
                false // urls
                );

        final XYPlot plot = chart.getXYPlot();
        // Shown when the dataset has no points, for example when the spectrum map was empty.
        plot.setNoDataMessage("NO DATA");

        // This cast relies on createXYLineChart installing an XYLineAndShapeRenderer as the plot's
        // renderer.
        final XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
        renderer.setSeriesOutlinePaint(0, Color.black);
        renderer.setUseOutlinePaint(true);

        final NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis();
        // Without this the axis would be stretched to include zero; a spectrum from 200 to 400 nm
        // would then be drawn across 0 to 400 nm.
        domainAxis.setAutoRangeIncludesZero(false);
        // Tick marks are drawn 2 units into the plot area and not outside it.
        domainAxis.setTickMarkInsideLength(2.0f);
        domainAxis.setTickMarkOutsideLength(0.0f);

        final NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
        rangeAxis.setTickMarkInsideLength(2.0f);
        rangeAxis.setTickMarkOutsideLength(0.0f);

        return chart;

    }

    public JFreeChart getChart() {
        return chart;
    }
}
