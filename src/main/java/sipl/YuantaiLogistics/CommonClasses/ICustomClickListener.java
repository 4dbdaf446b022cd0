package sipl.YuantaiLogistics.CommonClasses;

/**
 * Button action of the dialogs shown through AlertDialogManager.
 */
public interface ICustomClickListener {
    /**
     * Runs on the main thread when the button is tapped. It takes no arguments, so the action must
     * capture what it needs.
     */
    void onClick();
}
