// Replaces a class of the outside library br.gov.pi.tce.sagres.utils, which is missing;
// written from its callers in src/main/java.
package br.gov.pi.tce.sagres.utils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.Bindings;

/**
 * Base dos controladores: guarda o EntityManager de cada controlador.
 */
public abstract class ControllerTCE<T> {

    private static Validator validator;
    private final EntityManager entityManager;

    public ControllerTCE(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    /**
     * Descarta as alterações pendentes (rollback da transação aberta, se houver), abre uma nova
     * transação, executa a consulta e recarrega do banco cada entidade retornada.
     */
    public Collection atualizarLista(Query query) {
        if (getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().rollback();
        }
        getEntityManager().getTransaction().begin();
        ArrayList data = new ArrayList(query.getResultList());
        for (Object entity : data) {
            getEntityManager().refresh(entity);
        }
        return data;
    }

    /**
     * Valida a entidade pelas anotações de Bean Validation.
     * @return null quando válida; senão as mensagens, cada uma terminada por quebra de linha.
     */
    public String validateEntity(T entity) {
        if (validator == null) {
            validator = Validation.buildDefaultValidatorFactory().getValidator();
        }
        StringBuilder mensagens = new StringBuilder();
        for (ConstraintViolation<T> violacao : validator.validate(entity)) {
            mensagens.append(violacao.getMessage()).append("\n");
        }
        return mensagens.length() == 0 ? null : mensagens.toString();
    }

    protected Binding makeBinding(Object source, String propertySource, Component target, String propertyTarget) {
        return Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, source,
                BeanProperty.create(propertySource), target, BeanProperty.create(propertyTarget));
    }
}
