package com.lorremex.isus.isuscom.ancillary;

import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.dacnet.util.CommTimeoutException;
import com.lorremex.isus.isuscom.settings.OperationalMode;
import com.lorremex.shared.ancillary.AncillaryBeanInterface;
import com.lorremex.shared.ancillary.AncillaryInterface;
import com.lorremex.shared.listener.DeviceListener;
import com.lorremex.shared.response.Response;
import com.lorremex.shared.settings.OperationalModeInterface;

/**
 * Runs on its own thread. It leaves setup mode, then keeps trying to enter acquire mode until that
 * works or stopAttempt() is called. It always ends by telling the listener the result.
 */
public class AttemptEnterAcquire implements Runnable
{
    // Ancillary information
    private OperationalModeInterface mode;
    private AncillaryInterface ancillary;
    private DeviceListener listener;
    private long waitTime;
    private boolean stopAttempt;
    
    /**
     * Constructor
     * @param OperationalModeInterface mode The device operational mode.
     * @param AncillaryInterface ancillary The ancillary IOmethod.
     * @param DeviceListener listener The listener.
     * @param long waitTime Wait for a prompt for this amount of time.
     */
    public AttemptEnterAcquire(OperationalModeInterface mode, AncillaryInterface ancillary,
            DeviceListener listener, long waitTime)
    {
        this.mode = mode;
        this.ancillary = ancillary;
        this.listener = listener;
        this.waitTime = waitTime;
        this.stopAttempt = false;
    }//end method
    
    /**
     * Stops the attempts to enter acquire mode, after which the listener is
     * notified.
     */
    public synchronized void stopAttempt()
    {
        // Synchronized with getStopAttempt so the running thread sees the flag set from another
        // thread.
        this.stopAttempt = true;
    }//end method
    
    /**
     * Gets the stop attempt variable in a thread safe manner.
     * @return Boolean
     */
    private synchronized boolean getStopAttempt()
    {
        return this.stopAttempt;
    }//end method
    
    /**
     * Does all the error checking to decide if the device has entered it's 
     * correct operational mode.
     * @param AncillaryBeanInterface bean The ancillary bean.
     * @param long waitTime Wait for a prompt for this amount of time.
     * @throws CommInterfaceException
     */
    private void enterMode(AncillaryBeanInterface bean, long waitTime) 
            throws CommInterfaceException
    {
        // Clears the flag first so every pass decides acquire mode afresh. A timed-out skip leaves
        // it false.
        bean.setAcquireMode(false);
        // In scheduled mode acquire is assumed without asking the device for anything.
        if (mode.equals(OperationalMode.SCHEDULED))
        {
            bean.setAcquireMode(true);
        }
        else
        {
            try
            {
                // Any non-null reply counts as success. A timeout is not an error here; it just
                // means another pass of the loop.
                Response resp = ancillary.skipCountDown(waitTime);
                if (resp != null)
                { 
                    bean.setAcquireMode(true);
                }//end if
            }
            catch (CommTimeoutException ctEx)
            {
                // No need to worry, we just didn't get the skip countdown 
                // requested from the device, continue.
            }//end catch
        }//end if/else
    }//end method
    
    /**
     * Attempts to enter acquire mode until successful, or asked to stop.
     */
    public void run()
    {
        AncillaryBeanInterface bean = ancillary.getAncillaryBean();
        try
        {
            // If this gives no reply, the loop never runs and the listener gets whatever acquire
            // state the bean already held.
            Response resp = ancillary.exitSetupMode(this.waitTime);
            if (resp != null)
            {
                // Stop is only checked after a pass, so enterMode always runs at least once. A
                // CommInterfaceException ends the loop at once.
                do
                {
                    enterMode(bean, waitTime);
                }//end do
                while (!bean.getAcquireMode() && !getStopAttempt());
            }//end if
        }//end try
        catch (CommInterfaceException ciEx)
        {
            // No need to worry, the listener is told the current acquire
            // mode state below.
        }//end catch
        // Reached on every path, including after an exception, so the listener is told exactly
        // once per run.
        this.listener.enteredAcquireMode(bean.getAcquireMode());
    }//end run method
}//end class
