/* Stand-in for the Apptimize A/B testing SDK's description of one enrolled test
 * (com.apptimize.ApptimizeTestInfo). The Apptimize stand-in enrolls in no test, so none is made
 * there; the class holds the names a caller reads. */
package com.apptimize;

public class ApptimizeTestInfo {

    private final String testName;
    private final String enrolledVariantName;

    public ApptimizeTestInfo(String testName, String enrolledVariantName) {
        this.testName = testName;
        this.enrolledVariantName = enrolledVariantName;
    }

    public String getTestName() {
        return testName;
    }

    public String getEnrolledVariantName() {
        return enrolledVariantName;
    }
}
