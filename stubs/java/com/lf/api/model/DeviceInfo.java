/* Stand-in for the Life Fitness console SDK's device description (com.lf.api.model.DeviceInfo),
 * which no registry serves: a plain holder for the system-info values that WorkoutSummary reads from
 * a console's workout result XML. */
package com.lf.api.model;

public class DeviceInfo {

    public int deviceType;
    public int manufactureId;
    public String softwareVersion;
    public String buildVersion;
    public String osVersion;
    public String mibVersion;
    public String motorControllerVersion;

}
