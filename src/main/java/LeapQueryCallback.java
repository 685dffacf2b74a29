/**
 * Selection callback that runs LeapMonthQueryForm.search on the form it was created with.
 */
final class LeapQueryCallback implements SelectListener {
  	private LeapMonthQueryForm form;

    LeapQueryCallback(LeapMonthQueryForm form) {
        this.form = form;
    }

    public final void handle(Object source, int param) {
        LeapMonthQueryForm.search(form);
    }
}
