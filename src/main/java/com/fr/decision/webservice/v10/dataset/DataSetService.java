/*
 * Lists the table data sets held by TableDataConfig and reads the column names of one of them,
 * sharing one lazily built instance through getInstance. getServerDataSetList turns each
 * configured name into a bean whose name and value are both that name, and getDataSetColumns takes
 * such a value back, builds a data model for it and emits one bean per column.
 */
package com.fr.decision.webservice.v10.dataset;

import com.fr.base.TableData;
import com.fr.decision.webservice.bean.dataset.DataSetBean;
import com.fr.decision.webservice.bean.dataset.DataSetColumnBean;
import com.fr.file.TableDataConfig;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 返回数据集中的列信息
 */
public class DataSetService {

    /**
     * Marked volatile so that a thread that sees a non-null reference outside the lock in
     * getInstance also sees the fully built object.
     */
    private volatile static DataSetService instance;

    public static DataSetService getInstance(){
        if(instance == null){
            synchronized (DataSetService.class){
                // Checked again under the lock because two threads can both pass the first check;
                // without this each would create its own instance.
                if(instance == null){
                    instance = new DataSetService();
                }
            }
        }
        return instance;
    }

    /**
     * 获取数据集列表
     */
    public List<DataSetBean> getServerDataSetList() throws Exception {

        List<DataSetBean> dataSetBeans = new ArrayList();
        Map<String, TableData> tableDataMap = TableDataConfig.getInstance().getTableDatas();
        Iterator<Map.Entry<String, TableData>> iterator = tableDataMap.entrySet().iterator();

        while(iterator.hasNext()){
            Map.Entry<String, TableData> entry = iterator.next();
            String tableDataName = entry.getKey();
            DataSetBean dataSetBean = new DataSetBean();
            dataSetBean.setDataSetName(tableDataName);
            // The value is the configured key itself, which is what getDataSetColumns later looks
            // up.
            dataSetBean.setDataSetValue(tableDataName);
            dataSetBeans.add(dataSetBean);
        }

        return dataSetBeans;

    }

    /**
     * 获取数据集列
     */
    public List<DataSetColumnBean> getDataSetColumns(String dataSetValue) throws Exception {

        List<DataSetColumnBean> dataSetColumnBeans = new ArrayList();
        TableData td = TableDataConfig.getInstance().getTableData(dataSetValue);
        // An unknown name yields no table data and so no model, and the method then returns an
        // empty list.
        DataModel rs = td == null ? null : td.createDataModel(Calculator.createCalculator(), 0);
        if (rs != null) {
            try {
                for (int i = 0; i < rs.getColumnCount(); i++) {
                    String name = rs.getColumnName(i);
                    DataSetColumnBean dataSetColumnBean = new DataSetColumnBean();
                    dataSetColumnBean.setDataSetValue(dataSetValue);
                    dataSetColumnBean.setColumnName(name);
                    // The column value is the zero-based position, so the first column gets 0 and
                    // the third gets 2.
                    dataSetColumnBean.setColumnValue(i);
                    dataSetColumnBeans.add(dataSetColumnBean);
                }
            } catch (TableDataException e) {
                // A read failure partway through is only logged, and the columns added before it
                // stay in the result.
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        if (rs != null) {
            // Runs after the try block, so the model is released whether or not a
            // TableDataException was caught.
            rs.release();
        }

        return dataSetColumnBeans;

    }

}
