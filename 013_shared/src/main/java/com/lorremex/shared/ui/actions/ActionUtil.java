package com.lorremex.shared.ui.actions;

/**
 * Button and label texts commonly used by actions.
 */
public class ActionUtil {
    
    // Convenience properties to allow easier creation of dialogs.
    public static String DEFAULT_BUTTON = ActionMessages.getString("ActionUtil.0"); //$NON-NLS-1$
    /**
     * Each text is looked up once, when the class loads. The fields are public and not final, so a
     * reassignment changes every dialog built after it.
     */
    public static String CANCEL_BUTTON = ActionMessages.getString("ActionUtil.1"); //$NON-NLS-1$
    public static String UPLOAD_BUTTON = ActionMessages.getString("ActionUtil.2"); //$NON-NLS-1$
    public static String SYNC_BUTTON = ActionMessages.getString("ActionUtil.3"); //$NON-NLS-1$
    public static String VIEW_REPORT = ActionMessages.getString("ActionUtil.4"); //$NON-NLS-1$
    public static String CLOSE_BUTTON = ActionMessages.getString("ActionUtil.5"); //$NON-NLS-1$
    public static String SAVE_AS_BUTTON = ActionMessages.getString("ActionUtil.6"); //$NON-NLS-1$
    public static String SAVE_REPORT = ActionMessages.getString("ActionUtil.7"); //$NON-NLS-1$
    public static String RESTORE_BUTTON = ActionMessages.getString("ActionUtil.8"); //$NON-NLS-1$
    public static String STOP_DAC_BUTTON = ActionMessages.getString("ActionUtil.9"); //$NON-NLS-1$
    public static String CONNECT_BUTTON = ActionMessages.getString("ActionUtil.10"); //$NON-NLS-1$
    /**
     * OK_BUTTON and CANCEL_BUTTON label the buttons of the display settings dialogs.
     */
    public static String OK_BUTTON = ActionMessages.getString("ActionUtil.11"); //$NON-NLS-1$
    public static String COMPARE_BUTTON = ActionMessages.getString("ActionUtil.12"); //$NON-NLS-1$
}
