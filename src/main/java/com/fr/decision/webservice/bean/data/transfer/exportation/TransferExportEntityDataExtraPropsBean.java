/*
 * Polymorphic base for per-entity export extras, with no fields of its own.
 */
package com.fr.decision.webservice.bean.data.transfer.exportation;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(
    use = JsonTypeInfo.Id.CLASS,
    include = JsonTypeInfo.As.PROPERTY,
    property = "@class"
)
public class TransferExportEntityDataExtraPropsBean extends BaseBean {
    private static final long serialVersionUID = 7730384998828242849L;

    public TransferExportEntityDataExtraPropsBean() {
    }
}
