/**
 * Runs on a worker thread and rebuilds the owner's list: solar terms when its mode is 0, pentads
 * otherwise.
 */
final class CalcTask implements Runnable {
   private CalendarCalcScreen owner;

   CalcTask(CalendarCalcScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      if (CalendarCalcScreen.getMode(this.owner) == 0) {
         this.owner.listSolarTerms();
      } else {
         this.owner.listPentads();
      }
   }
}
