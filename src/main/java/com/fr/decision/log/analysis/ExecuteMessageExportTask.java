/*
 * Queries execution records whose time falls within a date window and returns them as an in-memory
 * data model under the export name "execute". export delegates to getDataModel, which builds a
 * time-range condition, names the columns to fetch and asks the metric registry for matching
 * ExecuteMessage records; any failure is logged and yields the empty data model.
 */
package com.fr.decision.log.analysis;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.DateUtils;
import com.fr.analysis.cloud.data.SimpleMemCachedDataModel;
import com.fr.decision.log.ExecuteMessage;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

public class ExecuteMessageExportTask implements AnalysisExportTask {
    private static final long serialVersionUID = 8279949801690204213L;
    private static final String TIME = "time";
    public static final String NAME = "execute";
    /**
     * Column order matters: ExecuteSqlMessageExportTask reads the execution id through COLUMNS[0],
     * so "id" has to stay first.
     */
    public static final String[] COLUMNS = new String[]{"id", "tname", "displayName", TIME, "memory", "type", "consume", "sqlTime", "reportId"};


    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public DataModel export() {
        return getDataModel();
    }

    /**
     * Public so other export tasks can reuse the same query; it never throws, and returns
     * DataModel.EMPTY_DATAMODEL after logging any exception.
     */
    public DataModel getDataModel() {
        try {
            QueryCondition condition = QueryFactory.create();
            // The window is half-open: it includes records at or after the getPrevMonthFirst
            // instant and excludes records at or after the getPrevMonthLast instant.
            condition.addRestriction(RestrictionFactory.and(new Restriction[]{
                    RestrictionFactory.gte(TIME, DateUtils.getPrevMonthFirst().getTime()),
                    RestrictionFactory.lt(TIME, DateUtils.getPrevMonthLast().getTime())
            }));
            List<DataColumn> dataColumns = new ArrayList<DataColumn>();
            for (String col : COLUMNS) {
                dataColumns.add(new DataColumn(col));
            }
            return new SimpleMemCachedDataModel(MetricRegistry.getMetric().findWithMetaData(ExecuteMessage.class, condition, dataColumns));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return DataModel.EMPTY_DATAMODEL;
        }
    }
}
