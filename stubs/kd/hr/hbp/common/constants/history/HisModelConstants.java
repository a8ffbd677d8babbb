/* Stand-in for the host platform: the history model's constants, none of which the project reads. */
package kd.hr.hbp.common.constants.history;

public interface HisModelConstants {
}
