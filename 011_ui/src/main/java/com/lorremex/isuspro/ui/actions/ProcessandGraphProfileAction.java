package com.lorremex.isuspro.ui.actions;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.isuspro.ui.acquisition.DepthProfileGraphTopComponent;
import com.lorremex.prosoft.FileProcessListener;
import com.lorremex.prosoft.IsusXLevel2sProcessModule;
import com.lorremex.prosoft.Parameters;
import com.lorremex.prosoft.util.ProfileUtils;
import com.lorremex.shared.ui.controller.AcquisitionController;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

/**
 * Processes one raw data file like ProcessDepthProfileAction, in processing mode of its own, then
 * plots the nitrate of the up and down casts against depth in the depth profile window.
 */
public class ProcessandGraphProfileAction extends ProcessDepthProfileAction {

    private static final long serialVersionUID = 6395405233553046838L;

    public ProcessandGraphProfileAction(InstrumentPackage instrumentPackage, Parameters parameters, File dataFile,
            File outputFile, FileProcessListener listener) {
        super(instrumentPackage, parameters, dataFile, outputFile, listener);
        putValue(NAME, "Process and Graph Depth Profile");
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        AcquisitionController.getInstance().fireStartProcessingEvent();
        super.actionPerformed(evt);
    }

    @Override
    protected void processed(IsusXLevel2sProcessModule module) {
        final SortedMap<Double, Double> upcast = getNitrateByDepth(module.getUpCastData());
        final SortedMap<Double, Double> downcast = getNitrateByDepth(module.getDownCastData());
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                DepthProfileGraphTopComponent graph = DepthProfileGraphTopComponent.findInstance();
                graph.createGraph(upcast, downcast);
                graph.open();
                graph.requestActive();
            }
        });
    }

    /**
     * The nitrate of each depth bin of a cast; bins without nitrate are left out, and a cast that
     * was not written gives an empty map.
     */
    private static SortedMap<Double, Double> getNitrateByDepth(Map<String, List<Double>> cast) {
        SortedMap<Double, Double> nitrate = new TreeMap<Double, Double>();
        if (cast != null && cast.containsKey(ProfileUtils.PRESS) && cast.containsKey(ProfileUtils.NITRATE)) {
            List<Double> depths = cast.get(ProfileUtils.PRESS);
            List<Double> values = cast.get(ProfileUtils.NITRATE);
            for (int i = 0; i < depths.size() && i < values.size(); i++) {
                if (!depths.get(i).isNaN() && !values.get(i).isNaN()) {
                    nitrate.put(depths.get(i), values.get(i));
                }
            }
        }
        return nitrate;
    }
}
