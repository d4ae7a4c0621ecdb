package br.gov.pe.tce.sagres.entity.v2014;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * Superclasse das entidades das tabelas. Não é mapeada: oferece aos setters o changeSupport para a
 * ligação (beansbinding) com as telas e os métodos que a importação e a exportação chamam, com
 * implementações padrão que as subclasses sobrescrevem quando precisam. Não declara getId, pois os
 * tipos dos ids das subclasses diferem (int, Integer).
 */
public abstract class EntityTCE implements Serializable {

    // Transient so that it is neither serialized nor persisted. Created in the initializer, so
    // instances made by Hibernate and its proxies also have it.
    protected transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Preenche os campos transientes a partir das associações carregadas. Por padrão nada faz.
     */
    public void inicializaTransientes() {
    }

    /**
     * Consulta que conta os registros iguais a obj já gravados. Por padrão, nenhuma (null).
     */
    public Query getNamedQuery(Object obj, EntityManager em) {
        return null;
    }

    /**
     * Identificação do registro da linha do arquivo nas mensagens de inconsistência.
     */
    public String montaIdentificadorRegistro(String row) {
        return "Linha do Arquivo [" + row + "]";
    }
}
