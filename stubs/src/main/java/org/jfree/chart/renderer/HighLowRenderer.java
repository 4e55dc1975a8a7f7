/*
 * Stand-in for JFreeChart 0.9's org.jfree.chart.renderer.HighLowRenderer, which JFreeChart 1.0 moved to
 * org.jfree.chart.renderer.xy: the 1.0 class under its old name.
 */
package org.jfree.chart.renderer;

public class HighLowRenderer extends org.jfree.chart.renderer.xy.HighLowRenderer {

    private static final long serialVersionUID = 1L;

    public HighLowRenderer() {
        super();
    }
}
