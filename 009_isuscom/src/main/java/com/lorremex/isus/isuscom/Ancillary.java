/*
 * Wraps a CommandInvoker to read and set instrument details that do not belong to profiling,
 * calibration or configuration, and caches the results in one AncillaryBean created by the
 * constructor. Each retrieve or update method builds a command object, runs it through the
 * invoker, checks the reply for an error and only then writes the value into the bean, so callers
 * read results through getAncillaryBean afterwards. The static ISUSResponseParser turns reply text
 * into longs and booleans. Setup and acquire mode changes run on background threads, with the
 * enteringSetup flag, guarded by this object's lock, stopping a second setup attempt from being
 * started.
 */
package com.lorremex.isus.isuscom;

import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.isuscom.ancillary.AncillaryBean;
import com.lorremex.isus.isuscom.ancillary.AttemptEnterAcquire;
import com.lorremex.isus.isuscom.command.ActionCommand;
import com.lorremex.isus.isuscom.command.ClockCommand;
import com.lorremex.isus.isuscom.command.ConfigCommand;
import com.lorremex.isus.isuscom.command.DACCommand;
import com.lorremex.isus.isuscom.command.InfoCommand;
import com.lorremex.isus.isuscom.command.ReportCommand;
import com.lorremex.isus.isuscom.response.ISUSResponseParser;
import com.lorremex.isus.isuscom.util.ISUSComProperties;
import com.lorremex.shared.ancillary.AncillaryBeanInterface;
import com.lorremex.shared.ancillary.AncillaryInterface;
import com.lorremex.shared.ancillary.AttemptEnterSetup;
import com.lorremex.shared.command.CommandInvoker;
import com.lorremex.shared.command.CustomCommand;
import com.lorremex.shared.listener.DeviceListener;
import com.lorremex.shared.response.Response;
import com.lorremex.shared.response.ResponseParser;
import com.lorremex.shared.settings.OperationalModeInterface;
import com.lorremex.shared.util.SharedCoreException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * 
 * Contains the data for several commands that do not fit into the profiler, calibration,
 * or configuration categories.
 *
 */
public class Ancillary implements AncillaryInterface {
    
    /** the comm service. */
    private CommandInvoker invoker;
    
    /** The ancillary bean holds most of this data. */
    private AncillaryBeanInterface ancillary;
    
    /** The task that attempts to enter acquire mode. */
    private AttemptEnterAcquire attemptAcquire;
    
    /** The task that attempts to enter setup mode. */
    private AttemptEnterSetup attemptSetup;
    
    /** invocation properties */
    private ISUSComProperties properties;
    
    /** Is the task trying to enter setup? */
    private boolean enteringSetup = false;

    /** formats the date */
    private SimpleDateFormat dateFormat;

    /**An empty string object */
    private static String EMPTY_STRING=""; //$NON-NLS-1$

    /** response parser */
    private static ResponseParser parser = new ISUSResponseParser();
    
    /**
     * Constructor.
     * @param invoker Command invoker
     */
    public Ancillary(CommandInvoker invoker){
        // The invoker is the only channel to the instrument; every command method below goes
        // through it, and retry limits are read and set on it rather than stored here.
        this.invoker = invoker;
        properties = ISUSComProperties.getInstance();
        // This is the only assignment of the bean field, so it always holds an AncillaryBean,
        // which is why the casts to AncillaryBean further down succeed.
        ancillary = new AncillaryBean();
        // The same formatter instance is reused by updateClockTime, which also sets its time zone,
        // so the zone setting persists on this object after the first clock update.
        dateFormat = new SimpleDateFormat(AncillaryBean.CLOCK_DATE_FORMAT);
    }
    
    /* (non-Javadoc)
     * @see com.lorremex.shared.ancillary.AncillaryInterface#getAncillaryBean()
     */
    public AncillaryBeanInterface getAncillaryBean(){
        // Returns the live bean rather than a snapshot, so values seen by the caller change as
        // later retrieve or update calls complete.
        return ancillary;
    }
    
    /**
     * Sets the entering setup flag
     * @param value value to set the flag to
     */
    public synchronized void setEnteringSetup(boolean value) {
        // Synchronized together with the getter so a flag written on a background thread is seen
        // by the thread calling startSetupModeAttempt.
        this.enteringSetup = value;
    }
    
    /**
     * Gets the entering setup flag
     * @return boolean flag
     */
    public synchronized boolean getEnteringSetup() {
        return this.enteringSetup;
    }
    
    /**
     * Gets max retries for execution of commands.
     * @return int The maximum number of retries for execution of a command.
     */
    public int getMaxRetries() {
      // Delegates to the invoker; this class keeps no retry count of its own.
      return invoker.getMaxRetries();
    }
    
    /**
     * Sets max retires for execution of commands.
     * @param maxRetries The maximum number of retries for execution of
     *                   a command.
     */
    public void setMaxRetries(int maxRetries) {
      invoker.setMaxRetries(maxRetries);
    }
    
    /**
     * Gets the list of report items.
     * @return TreeMap The list of report items.
     */
    public static TreeMap<Integer, String> getReportFields(){
        // Builds a fresh map on each call with keys counting up from 1; keys 1 to 5 get localised
        // text from Messages and keys 6 to 24 all get EMPTY_STRING, giving 24 entries in key
        // order.
        TreeMap<Integer, String> fields = new TreeMap<Integer, String>();
        int index = 1;
        fields.put(index++, Messages.getString("Ancillary.1")); //$NON-NLS-1$
        fields.put(index++, Messages.getString("Ancillary.2")); //$NON-NLS-1$
        fields.put(index++, Messages.getString("Ancillary.3")); //$NON-NLS-1$
        fields.put(index++, Messages.getString("Ancillary.4")); //$NON-NLS-1$
        fields.put(index++, Messages.getString("Ancillary.5")); //$NON-NLS-1$
        fields.put(index++, EMPTY_STRING);
        fields.put(index++, EMPTY_STRING);
        fields.put(index++, EMPTY_STRING);
        fields.put(index++, EMPTY_STRING);
        fields.put(index++, EMPTY_STRING);
        fields.put(index++, EMPTY_STRING);
        fields.put(index++, EMPTY_STRING);
        fields.put(index++, EMPTY_STRING);
        fields.put(index++, EMPTY_STRING);
        fields.put(index++, EMPTY_STRING);
        fields.put(index++, EMPTY_STRING);
        fields.put(index++, EMPTY_STRING);
        fields.put(index++, EMPTY_STRING);
        fields.put(index++, EMPTY_STRING);
        fields.put(index++, EMPTY_STRING);
        fields.put(index++, EMPTY_STRING);
        fields.put(index++, EMPTY_STRING);
        fields.put(index++, EMPTY_STRING);
        fields.put(index++, EMPTY_STRING);
        return fields;
    }
    
    /**
     * Retreives the instrument type from the instrument
     * @throws CommInterfaceException
     * @throw SharedCoreException
     */
    public void retrieveType() throws CommInterfaceException, SharedCoreException{
        // The trace text names retrieveISUSType, which differs from the method name, so searches
        // of the event log need that text.
        EventLog.instance().trace("Entering method retrieveISUSType", "ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        ConfigCommand configCommand = new ConfigCommand(ConfigCommand.GetType.GetISUSType);
        Response response = invoker.execute(configCommand);
        // When the invoker returns null the bean's type is left as it was and no exception is
        // raised; when it returns a reply, checkForError runs before the value is stored.
        if(response!=null){
            response.checkForError();
            ancillary.setType(response.getValue());
        }    
    }
    
    /**
     * Retrieves the instrument version from the instrument
     * @throws CommInterfaceException
     * @throw SharedCoreException 
     */
    public void retrieveVersion() throws CommInterfaceException, SharedCoreException{
        EventLog.instance().trace("Entering method  retrieveISUSVersion", "ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        ConfigCommand configCommand = new ConfigCommand(ConfigCommand.GetType.GetISUSVersion);
        Response response = invoker.execute(configCommand);
        // Same pattern as retrieveType: a null reply leaves the stored version untouched,
        // otherwise the error check comes before the bean is written.
        if(response!=null){
            response.checkForError();
            ancillary.setVersion(response.getValue());
        }    
    }
    
    /**
     * Retrieves the instrument serial number from the instrument
     * @throws CommInterfaceException
     * @throw SharedCoreException 
     */    
    public void retrieveSerialNumber() throws CommInterfaceException, SharedCoreException{
        EventLog.instance().trace("Entering method retrieveSerialNumber", "ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        ConfigCommand configCommand = new ConfigCommand(ConfigCommand.GetType.GetSNum);
        Response response=invoker.execute(configCommand);
        // A null reply skips both the error check and the update, so the bean keeps whatever
        // serial number it had.
        if(response!=null){
            response.checkForError();
            ancillary.setSerialNumber(response.getValue());
        }
    }
    
    public void retrieveFirmwareRev() throws CommInterfaceException, SharedCoreException{
        EventLog.instance().trace("Entering method retrieveFirmwareRev", "ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        InfoCommand infoCommand = new InfoCommand(InfoCommand.Type.FirmwareVersion);
        Response response=invoker.execute(infoCommand);
        // This and the other info, clock and report getters call checkForError directly with no
        // null test, unlike the three config getters above.
        response.checkForError();
        ancillary.setFirmwareRev(response.getValue());
    }
    
    public void retrieveLampTime() throws CommInterfaceException, SharedCoreException{
        EventLog.instance().trace("Entering method retrieveLampTime", "ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        InfoCommand infoCommand = new InfoCommand(InfoCommand.Type.LampTime);
        Response response=invoker.execute(infoCommand);
        response.checkForError();
        // The reply text is converted with the shared parser before storage, so the bean holds a
        // number rather than the raw reply.
        long lampTime = parser.convertToLong(response.getValue());
        ancillary.setLampTime(lampTime);
    }
   
    public void retrieveTotalDiskSpace() throws CommInterfaceException, SharedCoreException{
        EventLog.instance().trace("Entering method retrieveTotalDiskSpace", "ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        InfoCommand infoCommand = new InfoCommand(InfoCommand.Type.FlashTotal);
        Response response=invoker.execute(infoCommand);
        response.checkForError();
        // Stored through the AncillaryBean cast because the setter is called on the concrete class
        // rather than through the interface type of the field.
        long totalSpace = parser.convertToLong(response.getValue());
        ((AncillaryBean)ancillary).setTotalDiskSpace(totalSpace);
    }
    
    public void retrieveFreeDiskSpace() throws CommInterfaceException, SharedCoreException{
        EventLog.instance().trace("Entering method retrieveFreeDiskSpace", "ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        InfoCommand infoCommand = new InfoCommand(InfoCommand.Type.FlashFree);
        Response response=invoker.execute(infoCommand);
        response.checkForError();
        // Same conversion as the total figure; the two values come from separate commands, so they
        // are read at different moments and need not agree with each other.
        long freeSpace = parser.convertToLong(response.getValue());
        ((AncillaryBean)ancillary).setFreeDiskSpace(freeSpace);
    }
   
    public void retrievePowered() throws CommInterfaceException, SharedCoreException{
        EventLog.instance().trace("Entering method retrievePowered", "ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        InfoCommand infoCommand = new InfoCommand(InfoCommand.Type.Powered);
        Response response=invoker.execute(infoCommand);
        response.checkForError();
        // The reply text is turned into a boolean by the shared parser before being stored on the
        // concrete bean.
        boolean powered = parser.convertToBoolean(response.getValue());
        ((AncillaryBean)ancillary).setPowered(powered);
    }
    
    public void retrievePkgFound() throws CommInterfaceException, SharedCoreException{
        EventLog.instance().trace("Entering method retrievePkgFound", "ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        InfoCommand infoCommand = new InfoCommand(InfoCommand.Type.Pkg);
        Response response=invoker.execute(infoCommand);
        response.checkForError();
        // As with retrievePowered, the parsed boolean is written only after the error check has
        // passed.
        boolean pkgFound = parser.convertToBoolean(response.getValue());
        ((AncillaryBean)ancillary).setPackageFound(pkgFound);
    }
    
    public void retrieveClockTime() throws CommInterfaceException, SharedCoreException{
        EventLog.instance().trace("Entering method retrieveClockTime", "ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        ClockCommand clockCommand = new ClockCommand(ClockCommand.GetType.Get);
        Response response=invoker.execute(clockCommand);
        // The clock reply is stored as the raw reply string with no parsing or reformatting.
        response.checkForError();
        ((AncillaryBean)ancillary).setClockTime(response.getValue());        
    }
    
    public void updateClockTime(Date utcTime)throws CommInterfaceException, SharedCoreException{
        EventLog.instance().trace("Entering method updateClockTime","ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so the formatter
        // is set to GMT whether or not this ID is accepted.
        TimeZone tz = TimeZone.getTimeZone("GMT:00"); //$NON-NLS-1$
        dateFormat.setTimeZone(tz);
        // The given Date is rendered in AncillaryBean.CLOCK_DATE_FORMAT in GMT, and that same
        // string is both sent to the instrument and cached.
        String clockTime = dateFormat.format(utcTime);
        ClockCommand clockCommand = new ClockCommand(ClockCommand.SetType.Set,clockTime);
        Response response=invoker.execute(clockCommand);
        // The bean is updated with the string that was sent, not a value read back from the
        // instrument, and only if the error check passes.
        response.checkForError();
        ((AncillaryBean)ancillary).setClockTime(clockTime);        
    }
    
    public void retrieveReportID()throws CommInterfaceException, SharedCoreException{
        EventLog.instance().trace("Entering method retrieveReportID","ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        ReportCommand reportCommand = new ReportCommand(ReportCommand.GetType.Get);
        Response response = invoker.execute(reportCommand);
        // The raw reply value becomes the cached report ID once the error check passes.
        response.checkForError();
        ((AncillaryBean)ancillary).setReportID(response.getValue());
    }
    
    public void updateReportID(String reportId) throws CommInterfaceException, SharedCoreException {
        EventLog.instance().trace("Entering method updateReportID","ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        ReportCommand reportCommand = new ReportCommand(ReportCommand.SetType.Set,reportId);
        Response response = invoker.execute(reportCommand);
        // As with the clock update, the cached value is the argument that was sent, written only
        // after the error check.
        response.checkForError();
        ancillary.setReportID(reportId);
    }
    
    public void setDACVoltageLow() throws CommInterfaceException, SharedCoreException{
        EventLog.instance().trace("Entering method setDACVoltageLow","ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        DACCommand dacCommand = new DACCommand(DACCommand.Type.Low);
        Response response = invoker.execute(dacCommand);
        // The DAC commands change the instrument output only; none of them writes to the bean.
        response.checkForError();
    }
    
    public void setDACVoltageHigh() throws CommInterfaceException, SharedCoreException{
        EventLog.instance().trace("Entering method setDACVoltageHigh","ISUSComLib");  //$NON-NLS-1$//$NON-NLS-2$
        DACCommand dacCommand = new DACCommand(DACCommand.Type.High);
        Response response = invoker.execute(dacCommand);
        response.checkForError();
    }
    
    public void setDACVoltageOff() throws CommInterfaceException, SharedCoreException{
        EventLog.instance().trace("Entering method setDACVoltageOff","ISUSComLib");  //$NON-NLS-1$//$NON-NLS-2$
        DACCommand dacCommand = new DACCommand(DACCommand.Type.Stop);
        Response response = invoker.execute(dacCommand);
        response.checkForError();
    }
    
    /**
     * Declares only CommInterfaceException because the reply is neither kept nor checked for an
     * error.
     */
    public void rebootFirmware() throws CommInterfaceException {
        EventLog.instance().trace("Entering method rebootFirmware","ISUSComLib");
        ActionCommand actionCommand = new ActionCommand(ActionCommand.Type.Reboot);
        invoker.execute(actionCommand);
    }
    
    public Response enterSetupMode(long waitTime) throws CommInterfaceException {
        EventLog.instance().trace("Entering method enterSetupMode","ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        ActionCommand actionCommand = new ActionCommand(ActionCommand.Type.Enter);
        // The reply is returned without checkForError and without marking the bean as in setup
        // mode, leaving both to the caller.
        Response response = invoker.execute(actionCommand, waitTime);
        return response;
    }
    
    public Response exitSetupMode(long waitTime) throws CommInterfaceException {
        EventLog.instance().trace("Entering method exitSetupMode","ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        ActionCommand actionCommand = new ActionCommand(ActionCommand.Type.Exit);
        Response response = invoker.execute(actionCommand, waitTime);
        // The bean is marked out of setup mode whenever execute returns, before the caller has
        // looked at the reply; if execute throws, the flag is not changed.
        ancillary.setSetupMode(false);
        return response;
    }
    
    public Response skipCountDown(long waitTime) throws CommInterfaceException {
        EventLog.instance().trace("Entering method skipCountDown","ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        ActionCommand actionCommand = new ActionCommand(ActionCommand.Type.G);
        // Uses the caller's wait time and hands back the unchecked reply, like enterSetupMode.
        Response response = invoker.execute(actionCommand, waitTime);
        return response;
    }
    
    public void startSetupModeAttempt(DeviceListener listener, boolean stopAcquisition){
        EventLog.instance().trace("Entering method startSetupModeAttempt","ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        // The response time limit comes from the shared properties at the moment of the call, so a
        // later change in properties affects only later attempts.
        long waitTime=properties.getMaxCommandResponseTime();
        // Only one setup attempt may be started while the flag is set; a repeated call returns
        // without starting a thread or replacing attemptSetup.
        if (getEnteringSetup() == true) {
            // An attempt to enter setup is already in progress.
            return;
        }
        // This instance is passed to the task so it can work through the same invoker and flag;
        // the task runs on its own named thread, so this method returns at once.
        attemptSetup = new AttemptEnterSetup(this,listener,waitTime,stopAcquisition);
        new Thread(attemptSetup, "AttemptEnterSetup").start(); //$NON-NLS-1$
    }
    
    public void stopSetupModeAttempt(){
        EventLog.instance().trace("Entering method stopSetupModeAttempt","ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        // The field is null only until the first attempt starts; after that it keeps pointing at
        // the last task, so a stop request goes to that task even if its thread has ended.
        if (attemptSetup != null) {
            attemptSetup.stopAttempt();            
        }
    }
    
    public void startAcquireModeAttempt(OperationalModeInterface mode,DeviceListener listener){
        EventLog.instance().trace("Entering method startAcquireModeAttempt","ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        // Unlike the setup path there is no in-progress guard here, so every call starts another
        // thread.
        long waitTime=properties.getMaxCommandResponseTime();
        // Each call overwrites attemptAcquire, so stopAcquireModeAttempt reaches only the task
        // from the most recent call.
        attemptAcquire = new AttemptEnterAcquire(mode,this,listener,waitTime);
        new Thread(attemptAcquire, "AttemptEnterAcquire").start(); //$NON-NLS-1$
    }
    
    public void stopAcquireModeAttempt(){
        EventLog.instance().trace("Entering method stopAcquireModeAttempt","ISUSComLib"); //$NON-NLS-1$ //$NON-NLS-2$
        // Does nothing if no acquire attempt has been started yet.
        if (attemptAcquire != null) {
            attemptAcquire.stopAttempt();            
        }
    }
    
    /**
     * Gets the list of the command classes that are handled by the invoker.
     * 
     * @return A list of command classes.
     */
    public List<Class> getCommands(){
      // Delegates to the invoker, which decides which command classes it handles.
      return invoker.getCommands();
    }

    /* (non-Javadoc)
     * @see com.lorremex.shared.ancillary.AncillaryInterface#executeCustomCommand(java.lang.String)
     */
    public void executeCustomCommand(String commandLine) throws CommInterfaceException {
        // The reply is discarded without an error check, so only a CommInterfaceException from the
        // invoker reaches the caller.
        invoker.execute(new CustomCommand(commandLine));
    }
    
}
