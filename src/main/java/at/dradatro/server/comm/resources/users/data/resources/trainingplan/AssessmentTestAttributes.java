/*
 * Holds assessment test attributes: a map of Integer results, a map of String lists and two
 * Boolean flags, each with a plain getter and setter. lockVersion, used in toString, is not
 * declared here and comes from BaseTrainingPlanAttributes.
 */
package at.dradatro.server.comm.resources.users.data.resources.trainingplan;

import java.util.List;
import java.util.Map;

public class AssessmentTestAttributes extends BaseTrainingPlanAttributes
{
    /**
     * All fields use wrapper or map types, so each stays null until set.
     */
    private Map<String, Integer> fitnessResults;
    private Map<String, List<String>> questionResults;
    private Boolean isFinished;
    private Boolean isInitial;

    public Map<String, Integer> getFitnessResults() {
        return fitnessResults;
    }

    public void setFitnessResults(Map<String, Integer> fitnessResults) {
        this.fitnessResults = fitnessResults;
    }

    public Boolean getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(Boolean isFinished) {
        this.isFinished = isFinished;
    }

    public Boolean getIsInitial() {
        return isInitial;
    }

    public void setIsInitial(Boolean isInitial) {
        this.isInitial = isInitial;
    }

    public Map<String, List<String>> getQuestionResults() {
        return questionResults;
    }

    public void setQuestionResults(Map<String, List<String>> questionResults) {
        this.questionResults = questionResults;
    }

    /**
     * Prints every field declared here plus the inherited lockVersion; unset fields print as
     * "null".
     */
    @Override
    public String toString() {
        return "AssessmentTestAttributes [fitnessResults=" + fitnessResults
                + ", questionResults=" + questionResults + ", isFinished="
                + isFinished + ", isInitial=" + isInitial + ", lockVersion="
                + lockVersion + "]";
    }
}
