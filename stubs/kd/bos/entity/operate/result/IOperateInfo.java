/* Stand-in for the host platform: an error of one record in an operation's result. */
package kd.bos.entity.operate.result;

import kd.bos.dataentity.entity.DynamicObject;

public interface IOperateInfo {

    String getMessage();

    DynamicObject getDataEntity();
}
