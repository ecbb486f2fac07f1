/*
 * Runnable that picks its action from a type code and casts payload to match, so the payload must
 * be a WorkerConfig for type 0 and a DropdownHelper otherwise.
 */
package app.cache;

import dropdown.DropdownHelper;

public final class TaskRunner implements Runnable {

    public final int type;

    public final Object payload;

    public TaskRunner(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    // Type 0 registers the worker's callback; any other type refreshes the dropdown state.
    @Override
    public final void run() {
        boolean isPopupShowing;
        if(this.type == 0) {
            WorkerConfig workerConfig = (WorkerConfig) this.payload;
            workerConfig.getClass();
            CallbackAdapter callbackAdapter = new CallbackAdapter(workerConfig);
            workerConfig.callbacks.register(callbackAdapter);
        } else {
            DropdownHelper dropdownHelper = (DropdownHelper) this.payload;
            isPopupShowing = dropdownHelper.dropdown.isPopupShowing();
            dropdownHelper.updateState(isPopupShowing);
            // The field is stored after updateState, so during that call it still holds the value
            // from the previous run.
            dropdownHelper.wasPopupShowing = isPopupShowing;
        }
    }
}
