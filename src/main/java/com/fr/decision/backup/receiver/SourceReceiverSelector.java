/*
 * Builds receivers that write back into the database context recorded in the setting for each
 * table. clean and close are not supported and always throw.
 */
package com.fr.decision.backup.receiver;

import com.fr.decision.backup.BackUpSetting;
import com.fr.decision.backup.Receiver;
import com.fr.decision.backup.ReceiverSelector;
import com.fr.decision.backup.SourceDetail;
import com.fr.decision.backup.TableTopologyAware;

/**
 * 根据dbContext恢复数据
 */
public class SourceReceiverSelector implements ReceiverSelector {
    private BackUpSetting setting;
    public SourceReceiverSelector(BackUpSetting setting) {
        this.setting = setting;
    }

    @Override
    public Receiver get(TableTopologyAware tableTopologyAware) {
        // The setting must hold a detail for this table. The assert only checks this when
        // assertions are enabled; otherwise a missing detail fails at detail.getContext().
        SourceDetail detail = setting.getRelevantDetail(tableTopologyAware.getTableTopology().getTable());
        assert detail != null;

        return new DBReceiver(detail.getContext(), tableTopologyAware.getTableTopology());
    }

    @Override
    public void clean() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException();
    }
}
