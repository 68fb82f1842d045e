/*
 * Exports stored real-time usage records for last month. export builds a query that limits the
 * time column to the span from getPrevMonthFirst up to getPrevMonthLast. It then asks
 * MetricRegistry for RealTimeUsageMessage rows holding that message's columns and wraps the result
 * in an in-memory data model. Any failure yields the empty model instead.
 */
package com.fr.decision.system.monitor.realtime;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.DateUtils;
import com.fr.analysis.cloud.data.SimpleMemCachedDataModel;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.log.message.RealTimeUsageMessage;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

public class RealTimeUsageExportTask implements AnalysisExportTask {
    private static final long serialVersionUID = 779274274657159105L;

    private static final String TIME = "time";


    public static final String NAME = "realtimeusage";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public DataModel export() {
        try {
            QueryCondition condition = QueryFactory.create();
            // The range is half-open: gte keeps records at the first instant, while lt drops any
            // record stamped exactly at getPrevMonthLast's time.
            condition.addRestriction(RestrictionFactory.and(
                    RestrictionFactory.gte(TIME, DateUtils.getPrevMonthFirst().getTime()),
                    RestrictionFactory.lt(TIME, DateUtils.getPrevMonthLast().getTime())
            ));
            List<DataColumn> dataColumns = new ArrayList<DataColumn>();
            // One DataColumn is built per name in RealTimeUsageMessage.COLUMNS, and these select
            // the columns the query returns.
            for (String column : RealTimeUsageMessage.COLUMNS) {
                dataColumns.add(new DataColumn(column));
            }
            return new SimpleMemCachedDataModel(MetricRegistry.getMetric().findWithMetaData(RealTimeUsageMessage.class, condition, dataColumns));
        } catch (Exception e) {
            // The error is logged and the caller gets EMPTY_DATAMODEL rather than an exception.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return DataModel.EMPTY_DATAMODEL;
        }
    }
}
