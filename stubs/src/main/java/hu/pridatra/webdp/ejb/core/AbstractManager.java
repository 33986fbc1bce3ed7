// Stand-in for the webdp platform (see README.md): only what the rate module calls.
package hu.pridatra.webdp.ejb.core;

import hu.pridatra.webdp.api.businessmethod.MethodExecutionContext;
import hu.pridatra.webdp.model.common.BaseEntity;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaQuery;

/**
 * Az EJB-k közös őse: mentés, törlés és JPQL lekérdezések a konténer EntityManager-én
 */
public abstract class AbstractManager {

    @PersistenceContext
    protected EntityManager entityManager;

    /**
     * @return A mentést és törlést végző kezelő
     */
    protected AbstractManager getCrudManager() {
        return this;
    }

    /**
     * Új entitást perzisztál, ismertet összefésül
     * @return A mentett entitás, azonosítóval
     */
    public <T extends BaseEntity> T save(T entity, MethodExecutionContext executionContext) {
        if (entity.getId() == null) {
            entityManager.persist(entity);
            return entity;
        }
        return entityManager.merge(entity);
    }

    public <T extends BaseEntity> void saveBatch(Collection<T> entities, MethodExecutionContext executionContext) {
        for (T entity : entities) {
            save(entity, executionContext);
        }
    }

    public <T extends BaseEntity> void delete(T entity, MethodExecutionContext executionContext) {
        entityManager.remove(entityManager.contains(entity) ? entity : entityManager.merge(entity));
    }

    protected <T> List<T> findAll(Class<T> entityClass) {
        CriteriaQuery<T> query = entityManager.getCriteriaBuilder().createQuery(entityClass);
        return entityManager.createQuery(query.select(query.from(entityClass))).getResultList();
    }

    /**
     * @param parameters Pozícionális paraméterek: ?1, ?2...
     */
    protected <T> List<T> runJPQLQuery(String jpql, Class<T> resultClass, Object... parameters) {
        TypedQuery<T> query = entityManager.createQuery(jpql, resultClass);
        for (int i = 0; i < parameters.length; i++) {
            query.setParameter(i + 1, parameters[i]);
        }
        return query.getResultList();
    }

    /**
     * @param parameters Nevesített paraméterek
     */
    protected <T> List<T> runJPQLQuery(String jpql, Class<T> resultClass, Map<String, Object> parameters, int firstResult, int maxResults) {
        TypedQuery<T> query = entityManager.createQuery(jpql, resultClass).setFirstResult(firstResult).setMaxResults(maxResults);
        for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
            query.setParameter(parameter.getKey(), parameter.getValue());
        }
        return query.getResultList();
    }

    /**
     * @return Az első sor, vagy null, ha nincs
     */
    protected <T> T runJPQLQueryWithSingleResult(String jpql, Class<T> resultClass, Object[] parameters) {
        List<T> result = runJPQLQuery(jpql, resultClass, parameters);
        return result.isEmpty() ? null : result.get(0);
    }

    @SuppressWarnings("unchecked")
    protected <T> T runJPQLQueryWithSingleResult(String jpql, Object[] parameters) {
        return (T) runJPQLQueryWithSingleResult(jpql, Object.class, parameters);
    }
}
