package com.lorremex.dacnet.tam;

import com.lorremex.dacnet.destination.parser.FixedFrameParser;
import com.lorremex.dacnet.destination.parser.FrameParser;
import com.lorremex.dacnet.destination.parser.VarAsciiFrameParser;
import com.lorremex.dacnet.destination.parser.VarBinaryFrameParser;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.FixedFrameDefn;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.VarAsciiFrameDefn;
import com.lorremex.dacnet.instPkg.frame.VarBinaryFrameDefn;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A centralized manager for FrameParsers.
 */
public class FrameParserManager
{

    /**
     * A concurrent queue, so the enable loops and getFrameParser can iterate while parsers are
     * added from another thread without ConcurrentModificationException; an iteration may miss
     * parsers added during it.
     */
    private Collection<FrameParser> parserList;

    /**
     * Creates new FrameParserManager
     */
    public FrameParserManager()
    {
        parserList = new ConcurrentLinkedQueue<FrameParser>();
    }

    /**
     * Create one {@link FrameParser} for each frame of each instrument
     * in the specified {@link InstrumentPackage}.
     * @param tam       the telemetry manager supplying the verification settings
     * @param destinationManager  the destination manager to attach the parsers to
     * @param pkg       the package for which to create parsers
     */
    protected void createFrameParsers(TelemetryManager tam,
                                      DestinationManager destinationManager,
                                      InstrumentPackage pkg)
    {
        // Produces one parser per frame of every instrument in the package.
        for (Instrument instrument : pkg.getInstruments())
        {
            createFrameParsers(tam, destinationManager, instrument);
        }
    }

    /**
     * Create all defined FrameParsers for the specified instrument.
     * This will create one parser for each frame defined for the instrument.
     * @param tam       the telemetry manager supplying the verification settings
     * @param destinationManager  the destination manager to attach the parsers to
     * @param instrument            the instrument for which to create the parsers
     */
    private void createFrameParsers(TelemetryManager tam,
        DestinationManager destinationManager, Instrument instrument)
    {
        //the instrument might have multiple frames, so
        //one instrument can create more than one parser
        Collection<TelemetryFrameDefn> frameDefns = instrument.getFrameDefns();

        for (TelemetryFrameDefn frameDefn : frameDefns)
        {
            // Called once per frame definition; calling it again for the same frame creates and
            // registers a second parser.
            createFrameParser(tam, destinationManager, frameDefn);
        }
    }

    /**
     * Constructs a {@link FrameParser} matching the type of the specified
     * {@link TelemetryFrameDefn}, using the telemetry manager's verification settings.
     *
     * @param tam            the telemetry manager supplying the verification settings
     * @param destinManager  the destination manager to attach the parser to
     * @param frameDefn      the frame for which to create the parser
     * @return the new parser
     */
    protected FrameParser createFrameParser(TelemetryManager tam,
        DestinationManager destinManager, TelemetryFrameDefn frameDefn)
    {
        // Settings are read once, when the parser is built; later changes reach existing parsers
        // only through the enable methods below.
        boolean verifyCheckSum = tam.getVerifyFrameCheckSum();
        boolean verifyCounter = tam.getVerifyFrameCounter();
        boolean applyImmersion = tam.getApplyOpticImmersion();
        
        if (frameDefn instanceof FixedFrameDefn)
        {
            return createFrameParser(destinManager,
                                     (FixedFrameDefn) frameDefn,
                                     verifyCheckSum, verifyCounter, applyImmersion);
        }
        else if (frameDefn instanceof VarAsciiFrameDefn)
        {
            return createFrameParser(destinManager,
                                     (VarAsciiFrameDefn) frameDefn,
                                     verifyCheckSum, verifyCounter, applyImmersion);
        }
        else
        {
            // Any definition that is neither fixed nor variable ASCII is cast to
            // VarBinaryFrameDefn, so any other subtype fails with ClassCastException.
            return createFrameParser(destinManager,
                                     (VarBinaryFrameDefn) frameDefn,
                                     verifyCheckSum, verifyCounter, applyImmersion);
        }
    }

    /**
     * Create a new {@link FixedFrameParser} for the frame definition
     * @param destinationManager
     * @param frameDefn         the fixed frame for which to create the parser
     * @param verifyCheckSum
     * @param verifyCounter
     * @param applyImmersion
     * @return The new parser, while attaching it to the instrument's frame
     */
    private final FrameParser createFrameParser(DestinationManager destinationManager,
                                          FixedFrameDefn frameDefn,
                                          boolean verifyCheckSum,
                                          boolean verifyCounter,
                                          boolean applyImmersion)
    {
        FrameParser frameParser;

        frameParser = new FixedFrameParser(frameDefn, verifyCheckSum, verifyCounter, applyImmersion);
        // Each parser is both kept in this list and registered as a destination of its frame, so
        // the dispatch queue delivers that frame's telemetry to it.
        parserList.add(frameParser);
        destinationManager.addDestination(frameDefn, frameParser);
        return frameParser;
    }

    /**
     * Create a new {@link VarAsciiFrameParser} for the frame definition.
     * @param destinManager
     * @param frameDefn         the variable id/length ascii frame for which to create the parser
     * @param verifyCheckSum
     * @param verifyCounter
     * @param applyImmersion
     * @return The new parser, while attaching it to the instrument's frame
     */
    private FrameParser createFrameParser(DestinationManager destinManager,
                                         VarAsciiFrameDefn frameDefn,
                                         boolean verifyCheckSum,
                                         boolean verifyCounter,
                                         boolean applyImmersion)
    {
        FrameParser frameParser;

        frameParser = new VarAsciiFrameParser(frameDefn, verifyCheckSum, verifyCounter, applyImmersion);
        // Kept here and registered as a destination of its frame, the same as the fixed-frame
        // parser.
        parserList.add(frameParser);
        destinManager.addDestination(frameDefn, frameParser);
        return frameParser;
    }

    /**
     * Create a new {@link VarBinaryFrameParser} for the frame definition.
     * @param destinManager
     * @param frameDefn        the VarBinaryFrame for which to create the parser
     * @param verifyCheckSum
     * @param verifyCounter
     * @param applyImmersion
     * @return The new parser, while attaching it to the instrument's frame
     */
    private FrameParser createFrameParser(DestinationManager destinManager,
                                          VarBinaryFrameDefn frameDefn,
                                          boolean verifyCheckSum,
                                          boolean verifyCounter,
                                          boolean applyImmersion)
    {
        FrameParser frameParser;

        frameParser = new VarBinaryFrameParser(frameDefn, verifyCheckSum, verifyCounter, applyImmersion);
        // Kept here and registered as a destination of its frame, the same as the fixed-frame
        // parser.
        parserList.add(frameParser);
        destinManager.addDestination(frameDefn, frameParser);
        return frameParser;
    }

    /**
     * Gets the parser associated with the pass ID, NULL if not existing.
     * @param frameID  the frame ID of the parser to retrieve
     * @return the parser object, NULL if not existing
     */
    public FrameParser getFrameParser(String frameID)
    {
        // Frame IDs match case-insensitively; if several parsers share an ID, the first one added
        // is returned.
        for (FrameParser parser : parserList)
        {
            if (parser.getFrameID().equalsIgnoreCase(frameID))
            {
                return parser;
            }
        }
        return null;
    }

    /**
     * Returns all managed frame parsers.
     * @return a reference to the owned frame parser collection
     */
    public Collection<FrameParser> getFrameParsers()
    {
        // The live collection, not a copy.
        return parserList;
    }

    /**
     * Enables/disables the application of the optic immersion mask used in the
     * conversion of raw light counts to radiance/irradiance.
     * @param enableImmersion   flag indicating if applicaton of the mask is to be
     *        enabled
     */
    public void enableApplyOpticImmersion(boolean enableImmersion)
    {
        // Affects only parsers that exist now; parsers created later take the telemetry manager's
        // setting instead.
        for (FrameParser parser : parserList)
        {
            parser.setApplyOpticImmersion(enableImmersion);
        }
    }

    /**
     * Enables/disables the verification of check sums at the frame level.
     * @param enableVerify  flag indicating if verification is to be enabled
     */
    public void enableVerifyCheckSum(boolean enableVerify)
    {
        // Affects only parsers that exist now; later parsers read the telemetry manager's setting.
        for (FrameParser parser : parserList)
        {
            parser.setVerifyCheckSum(enableVerify);
        }
    }

    /**
     * Enables/disables the verification of frame counters at the frame level.
     * @param enableVerify  flag indicating if verification is to be enabled
     */
    public void enableVerifyFrameCounter(boolean enableVerify)
    {
        // Affects only parsers that exist now; later parsers read the telemetry manager's setting.
        for (FrameParser parser : parserList)
        {
            parser.setVerifyFrameCounter(enableVerify);
        }
    }
}
