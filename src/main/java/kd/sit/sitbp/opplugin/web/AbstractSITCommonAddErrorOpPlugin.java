/*
 * Base of operation plugins that save other records and show the errors that come back on the
 * source records of the operation.
 */
package kd.sit.sitbp.opplugin.web;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.model.history.param.HisCreateVersionReturnData;

public abstract class AbstractSITCommonAddErrorOpPlugin extends AbstractOperationServicePlugIn {

    /**
     * 填充错误信息到界面
     *
     * @param data    保存返回的数据，错误按数据位置
     * @param sources 源数据，与保存的数据位置一致
     * @param args    事务参数
     */
    protected void addErrorInfo(HisCreateVersionReturnData data, DynamicObject[] sources,
            BeginOperationTransactionArgs args) {
        data.getErrors().forEach((index, message) -> getOperationResult().addErrorInfo(sources[index], message));
    }

}
