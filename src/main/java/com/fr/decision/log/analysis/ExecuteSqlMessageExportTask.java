/*
 * Exports the SQL records tied to each execution that ExecuteMessageExportTask finds, under the
 * export name "executesql". export first runs the execution query and collects the id of every
 * readable row. createDataModel then runs one TemplateSQLMessage query per id through queryOnceSql
 * and copies each returned row into a combined model headed by COLUMNS. If there are no execution
 * ids, or reading the execution result fails, the empty data model is returned.
 */
package com.fr.decision.log.analysis;

import com.fr.analysis.cloud.AnalysisExportTask;
import com.fr.analysis.cloud.data.SimpleMemCachedDataModel;
import com.fr.data.ArrayListRowData;
import com.fr.general.data.DataModel;
import com.fr.general.data.RowData;
import com.fr.general.data.TableDataException;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.log.message.TemplateSQLMessage;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 导出上月各次执行对应的SQL记录
 */
public class ExecuteSqlMessageExportTask implements AnalysisExportTask {

    private static final long serialVersionUID = 5940065590887540789L;

    public static final String NAME = "executesql";
    private static final String COLUMN_EXECUTE_ID = "executeid";
    private static final String COLUMN_NAME = "dsname";
    private static final String COLUMN_SQL_TIME = "sqltime";
    private static final String COLUMN_ROW_COUNT = "rows";
    private static final String COLUMN_COLUMN_COUNT = "columns";
    private static final String COLUMN_TIME = "time";
    /**
     * Used both as the projection for each per-id query and as the header of the combined model,
     * so the fetched values line up with the header names.
     */
    public static final String[] COLUMNS = new String[]{COLUMN_TIME, COLUMN_EXECUTE_ID, COLUMN_NAME, COLUMN_SQL_TIME, COLUMN_ROW_COUNT, COLUMN_COLUMN_COUNT};

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public DataModel export() {
        ArrayList<String> ids = new ArrayList<String>();
        try {
            DataModel executeData = new ExecuteMessageExportTask().getDataModel();
            int rows = executeData.getRowCount();
            for (int i = 0; i < rows; i++) {
                // A row whose id cannot be read is skipped without logging, so one bad row does
                // not stop the export.
                try{
                    // This reads the column named by ExecuteMessageExportTask.COLUMNS[0], which is
                    // "id", and casts its value to String; the column index is looked up again on
                    // every row.
                    String id = (String) executeData.getValueAt(i, executeData.getColumnIndex(ExecuteMessageExportTask.COLUMNS[0]));
                    ids.add(id);
                } catch (TableDataException  e) {
                }
            }
            // With no ids, no SQL queries are issued and the empty model is returned.
            if (!ids.isEmpty()) {
                return createDataModel(ids);
            }
        } catch (TableDataException e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
        return DataModel.EMPTY_DATAMODEL;
    }

    private DataModel createDataModel(ArrayList<String> ids) throws TableDataException {
        ArrayList<RowData> list = new ArrayList<RowData>();
        for (String id : ids) {
            // One registry query runs per execution id, so 50 executions mean 50 queries; a failed
            // query yields an empty model and adds no rows.
            DataModel executeSql = queryOnceSql(id);
            for (int row = 0; row < executeSql.getRowCount(); row++) {
                list.add(createRowData(executeSql, row));
            }
        }
        return new SimpleMemCachedDataModel(list, COLUMNS);
    }

    private DataModel queryOnceSql(String id) {
        try {
            QueryCondition condition = QueryFactory.create();
            condition.addRestriction(
                    RestrictionFactory.eq(COLUMN_EXECUTE_ID, id));
            List<DataColumn> dataColumns = new ArrayList<DataColumn>();
            for (String col : COLUMNS) {
                dataColumns.add(new DataColumn(col));
            }
            return new SimpleMemCachedDataModel(MetricRegistry.getMetric()
                    .findWithMetaData(TemplateSQLMessage.class, condition, dataColumns));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return DataModel.EMPTY_DATAMODEL;
        }
    }

    /**
     * Copies every column of one row, in the source model's column order, into a row object; the
     * combined model labels these values with COLUMNS.
     */
    private ArrayListRowData createRowData(DataModel dataModel, int row) throws TableDataException {
        ArrayList columnsData = new ArrayList();
        for (int col = 0, columnCount = dataModel.getColumnCount(); col < columnCount; col++) {
            columnsData.add(dataModel.getValueAt(row, col));
        }
        return new ArrayListRowData(columnsData);
    }
}
