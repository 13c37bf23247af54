/*
 * Loads and stores InstrumentPackageEntity rows through JPA, using one factory built from the
 * dacnetInstrumentConfigPU unit. Each call opens its own EntityManager and closes it before
 * returning, so the entities it hands back are detached.
 */
package com.lorremex.dacnet.instPkg.jpaConfig;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.Query;

public class InstrumentPackageEntityLoader {

	/**
	 * Created once per loader instance, when the loader is constructed.
	 */
	private EntityManagerFactory emf =
		Persistence.createEntityManagerFactory("dacnetInstrumentConfigPU");

	public EntityManager getEM() {
		return emf.createEntityManager();
	}

	@SuppressWarnings("unchecked")
	public Collection<InstrumentPackageEntity> loadAll() {
		EntityManager em = getEM();
		try {
			return em.createQuery("SELECT s FROM InstrumentPackageEntity s").getResultList();
		}
		finally {
			em.close();
		}
	}

	public void savePackage(InstrumentPackageEntity entity) {
		persist(entity);
	}

	public InstrumentPackageEntity loadPackage(Long packageID) {
		EntityManager em = getEM();
		try {
			Query q = em.createQuery(
				"select p from InstrumentPackageEntity p where p.id = :id");
			q.setParameter("id", packageID);
			// getSingleResult throws NoResultException when no row has this id.
			return (InstrumentPackageEntity) q.getSingleResult();
		}
		finally {
			em.close();
		}
	}

	/**
	 * Runs in its own transaction. On failure it rolls back and rethrows, and the manager is
	 * always closed.
	 */
	private void persist(Object object) {
		// The transaction begins before the try block, so the rollback path runs only after begin
		// has succeeded.
		EntityManager em = getEM();
		em.getTransaction().begin();
		try {
			em.persist(object);
			em.getTransaction().commit();
		}
		catch(Exception e) {
			e.printStackTrace();
			em.getTransaction().rollback();
			throw e;
		}
		finally {
			em.close();
		}
	}
}
