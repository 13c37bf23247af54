/*
 * Stores the given number of new, empty instrument package records through one
 * InstrumentPackageEntityLoader, then lists the identifier of every record that loadAll returns.
 * It then looks up the last listed identifier and the one after it. Identifiers are read through
 * the persistence unit's PersistenceUnitUtil, so the example needs no id getter on the entity.
 */
package com.lorremex.examples;

import com.lorremex.dacnet.instPkg.jpaConfig.InstrumentPackageEntity;
import com.lorremex.dacnet.instPkg.jpaConfig.InstrumentPackageEntityLoader;
import com.lorremex.dacnet.util.EventLog;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.NoResultException;
import javax.persistence.PersistenceUnitUtil;

/**
 * E4: instrument package records stored and read back through InstrumentPackageEntityLoader and
 * its persistence unit dacnetInstrumentConfigPU (META-INF/persistence.xml of this part).
 *
 * Argument: the number of records to store
 */
public class PackageStoreExample {

    public static void main(String[] args) {
        EventLog.instance().initalize("examples", "Examples");
        InstrumentPackageEntityLoader loader = new InstrumentPackageEntityLoader();
        // The PersistenceUnitUtil comes from the factory behind the loader's own EntityManager, so
        // it reads identifiers of the entities that loader saves and loads.
        PersistenceUnitUtil units = loader.getEM().getEntityManagerFactory().getPersistenceUnitUtil();

        int count = Integer.parseInt(args[0]);
        for (int n = 0; n < count; n++) {
            InstrumentPackageEntity entity = new InstrumentPackageEntity();
            loader.savePackage(entity);
            // The identifier is read only after savePackage, so it shows what the persistence unit
            // holds for the entity once the save has run.
            System.out.println("savePackage: stored a record, id " + units.getIdentifier(entity));
        }

        List<Object> ids = new ArrayList<Object>();
        for (InstrumentPackageEntity entity : loader.loadAll()) {
            ids.add(units.getIdentifier(entity));
        }
        System.out.println("loadAll: " + ids.size() + " records, ids " + ids);

        // This needs at least one record: with an argument of 0 and an empty store, ids is empty
        // and get(-1) throws. The cast requires Long identifiers. If loadAll gives ids [1, 2, 3],
        // last is 3 and the miss below looks up 4.
        Long last = (Long) ids.get(ids.size() - 1);
        System.out.println("loadPackage(" + last + "): the record with id "
                + units.getIdentifier(loader.loadPackage(last)));
        // An identifier with no record is expected to end in NoResultException; any other
        // exception leaves main.
        try {
            loader.loadPackage(last + 1);
        } catch (NoResultException ex) {
            System.out.println("loadPackage(" + (last + 1) + "): no record (" + ex.getClass().getSimpleName() + ")");
        }
    }
}
