/* Stand-in for the Apptimize SDK's com.apptimize.ApptimizeTestInfo (not served by any registry): the
 * name of a test and of the variant the user is enrolled in. */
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
