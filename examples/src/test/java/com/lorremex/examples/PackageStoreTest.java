/*
 * Checks that saving the same entity a second time through InstrumentPackageEntityLoader fails
 * with a PersistenceException and leaves only the one record from the first save.
 */
package com.lorremex.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lorremex.dacnet.instPkg.jpaConfig.InstrumentPackageEntity;
import com.lorremex.dacnet.instPkg.jpaConfig.InstrumentPackageEntityLoader;

import javax.persistence.PersistenceException;

import org.junit.Test;

/** The package store of E4, through its persistence unit dacnetInstrumentConfigPU. */
public class PackageStoreTest {

    @Test
    public void aPackageThatIsNotStoredIsReported() {
        InstrumentPackageEntityLoader loader = new InstrumentPackageEntityLoader();
        InstrumentPackageEntity entity = new InstrumentPackageEntity();
        loader.savePackage(entity);
        // This relies on the store holding no records when the test starts, so that loadAll counts
        // just this entity.
        assertEquals(1, loader.loadAll().size());
        try {
            // stored already: persist refuses it
            loader.savePackage(entity);
            // fail throws an AssertionError, which the PersistenceException catch below does not
            // take, so a second save that succeeds fails the test.
            fail("The refused save was reported as stored");
        } catch (PersistenceException expected) {
            assertEquals(1, loader.loadAll().size());
        }
    }
}
