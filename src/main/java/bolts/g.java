package bolts;

/**
 * Use {@link h#a(g)} to specify a function to be called when the
 * {@link h} is completed. {@link #a} is the function that will be
 * called when the {@link h} completes.
 * @see h
 * @see h#a(g)
 * @see h#b(g)
 */
public interface g<TTaskResult, TContinuationResult> {
    /**
     * Code to be called when the task is completed. {@link h#c()} should always
     * be checked as it takes priority over any other state.
     *
     * @param task the completed task.
     * @return an arbitrary value
     * @throws Exception this exception becomes the error of the task that represents the continuation.
     */
    TContinuationResult a(h<TTaskResult> task) throws Exception;
}
