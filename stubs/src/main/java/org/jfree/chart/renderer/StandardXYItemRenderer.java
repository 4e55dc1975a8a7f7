/*
 * Stand-in for JFreeChart 0.9's org.jfree.chart.renderer.StandardXYItemRenderer, which JFreeChart 1.0
 * moved to org.jfree.chart.renderer.xy: the 1.0 class under its old name.
 */
package org.jfree.chart.renderer;

public class StandardXYItemRenderer extends org.jfree.chart.renderer.xy.StandardXYItemRenderer {

    private static final long serialVersionUID = 1L;

    public StandardXYItemRenderer() {
        super();
    }
}
