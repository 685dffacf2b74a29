/**
 * Selection callback that runs the lunar-to-solar conversion on the LunarConverterForm it was
 * created with.
 */
final class ConvertConfirmListener implements SelectListener {
   	private LunarConverterForm form;

    ConvertConfirmListener(LunarConverterForm form) {
        this.form = form;
    }

    public final void handle(Object source, int param) {
        LunarConverterForm.convert(form);
    }
}
