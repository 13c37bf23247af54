/*
 * Keeps installed instrument packages in a HashMap keyed by each package's own identifier. Adding
 * a package whose identifier is already present replaces the earlier entry.
 */
package com.lorremex.dacnet.tam;

import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches the installed Instrument Packages.
 */
public class InstrumentPackageCache {
	private Map<String, InstrumentPackage> instrPackages = new HashMap<String, InstrumentPackage>();

	protected InstrumentPackage getByPackageID(
			String pkgIdent) {
		InstrumentPackage instrPkg = instrPackages.get(pkgIdent);
		return instrPkg;
	}

	public InstrumentPackage removeSciencePackage(String instrPkgID) {
		return instrPackages.remove(instrPkgID);
	}

	public Collection<InstrumentPackage> getAllPackages() {
		// Returns the map's live values view, not a copy, so later adds and removals show through
		// it.
		return instrPackages.values();
	}

	public void emptyPkgIDCache() {
		instrPackages.clear();
	}

	public void addPackage(InstrumentPackage instrPackage) {
		instrPackages.put(instrPackage.getIdentifier(), instrPackage);
	}
	
	public InstrumentPackage getByInstrID(String instrumentID) {
		// Exact, case-sensitive match on the instrument identifier. The first package found, in
		// HashMap order, is returned, or null if none matches.
		for (InstrumentPackage pacakge : instrPackages.values()) {
			Collection<Instrument> instruments = pacakge.getInstruments();
			for (Instrument instrument : instruments) {
				if (instrument.getIdentifier().equals(instrumentID)) {
					return pacakge;
				}				
			}
		}
		return null;
	}
}
