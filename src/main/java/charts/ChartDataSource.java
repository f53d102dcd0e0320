/*
 * Contract for any object that supplies a LineChartModel for a line chart.
 */
package charts;

import chartmodel.LineChartModel;

public interface ChartDataSource {
    LineChartModel getLineChartData();
}
