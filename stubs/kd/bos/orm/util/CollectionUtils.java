/* Stand-in for the host platform: the ORM's collection checks, the same as kd.bos.util's. */
package kd.bos.orm.util;

public class CollectionUtils extends kd.bos.util.CollectionUtils {
}
