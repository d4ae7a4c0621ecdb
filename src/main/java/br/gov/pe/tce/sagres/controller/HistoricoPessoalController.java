package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.CodigoBanco;
import br.gov.pe.tce.sagres.entity.v2014.HistoricoPessoal;
import br.gov.pe.tce.sagres.entity.v2014.Servidor;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Converter;

/**
 * Controller for one HistoricoPessoal at a time, held in historicoPessoal, which callers set
 * before validating, saving or removing. Records can only be changed or removed in the competência
 * (mês and ano de referência) currently set on Principal.unidadeGestora.
 */
public class HistoricoPessoalController  extends ControllerTCE<HistoricoPessoal> {

    private HistoricoPessoal historicoPessoal;
    private Servidor servidor;
    public boolean flagRemover;

    public HistoricoPessoalController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection atualizarLista(Query query) {
        return super.atualizarLista(query);
    }

    /**
     * Returns null when every check passes. Otherwise it returns the messages built here, followed
     * by those of the superclass validator.
     */
    public String validateEntity() {
        String output = "";

        if(historicoPessoal.getLogradouro().equals("")){
            output += "O logradouro é de preenchimento obrigatório.\n";
        }
        if(historicoPessoal.getNumeroLogradouro().equals("")){
            output += "O número do logradouro é de preenchimento obrigatório.\n";
        }
        if(historicoPessoal.getBairro().equals("")){
            output += "O bairro é de preenchimento obrigatório.\n";
        }
        if(historicoPessoal.getMunicipio().equals("")){
            output += "O município é de preenchimento obrigatório.\n";
        }
        if(historicoPessoal.getCep().equals("")){
            output += "O CEP é de preenchimento obrigatório.\n";
        }
        //A data de alteração não pode ser maior que a data de referência atual
        if(historicoPessoal.getDataAlteracao() != null){
            // getYear counts from 1900 and getMonth from zero. A date in March 2014 gives 114 +
            // 1900 = 2014 and 2 + 1 = 3, which are compared with anoReferencia and mesReferencia.
            if((historicoPessoal.getDataAlteracao().getYear()+1900) > historicoPessoal.getAnoReferencia().shortValue()){
                output += "O mês e ano da data de alteração tem que ser menor " +
                         "ou igual ao mês e ano referência.\n";
            }
            else if((historicoPessoal.getDataAlteracao().getMonth()+1) > historicoPessoal.getMesReferencia().shortValue()
                    && (historicoPessoal.getDataAlteracao().getYear()+1900) == historicoPessoal.getAnoReferencia().shortValue()){
                output+="O mês da data de alteração tem que ser menor "
                   +   "ou igual ao mês e ano referência.\n";
            }
            else if((historicoPessoal.getDataAlteracao().getYear()+1900) < 1900){
                output+="O ano da data de alteração tem que ser maior que 1900.\n";
            }
        }
        // Only saved records (id not 0) from a competência other than the current one are blocked.
        // New records take the current competência in initialize.
        if(historicoPessoal.getId() != 0 &&
           (historicoPessoal.getAnoReferencia().shortValue() != Principal.unidadeGestora.getAnoReferencia().shortValue() ||
           historicoPessoal.getMesReferencia().shortValue() != Principal.unidadeGestora.getMesReferencia().shortValue())){
            output = "Atenção! Você não pode modificar um histórico pessoal "
                     + "cadastrado na competência anterior.";
        }

        String hValidator = super.validateEntity(historicoPessoal);

        if (output.equals("") && hValidator == null) {
            return null;
        }

        if (!output.equals("") && hValidator == null) {
            return output;
        }

        if (output.equals("") && hValidator != null) {
            return hValidator;
        }

        return output + hValidator;
    }

    public Servidor recuperaServidor(HistoricoPessoal hist){
        // getSingleResult throws when no servidor matches this CPF and matrícula, and also when
        // more than one does.
        return (Servidor) getEntityManager().createQuery("Select s from Servidor " +
                "s WHERE s.cpf = :cpf " +
                "AND s.matricula = :matricula ")
                .setParameter("cpf", hist.getServidor().getCpf())
                .setParameter("matricula", hist.getServidor().getMatricula()).getSingleResult();
    }

    public CodigoBanco recuperaBanco(String codigo){
        return (CodigoBanco) getEntityManager().createQuery("Select s from CodigoBanco " +
                "s WHERE s.numero = :numero ").setParameter("numero", codigo).getSingleResult();
    }

    /** Exclui, do banco de dados, a entidade passada.
     */
    public void remover() {
        // The removal is only staged here and is committed in concluirRemocao, so a transaction
        // must stay open until then.
        if(!getEntityManager().getTransaction().isActive()){
                getEntityManager().getTransaction().begin();
            }
        getEntityManager().remove(getEntityManager().merge(historicoPessoal));
        flagRemover = true; 
       
    }
    
    /**
     * Commits a removal staged by remover only for a record of the current competência. Otherwise
     * it rolls the removal back, begins a new transaction and returns the message.
     */
    public String concluirRemocao() {
        String output = null;

        if(historicoPessoal.getAnoReferencia().shortValue() == Principal.unidadeGestora.getAnoReferencia().shortValue() &&
           historicoPessoal.getMesReferencia().shortValue() == Principal.unidadeGestora.getMesReferencia().shortValue()){  
            getEntityManager().getTransaction().commit();
            // A new transaction is opened right after each commit, so later operations find one
            // active.
            getEntityManager().getTransaction().begin();  
        } 
        
        else{
                getEntityManager().getTransaction().rollback();
                getEntityManager().getTransaction().begin();
                output = "Atenção! Você não pode excluir um histórico pessoal cadastrado na "
                     + "competência anterior.";
            }
         
            return output;
    }
    
    public void salvar() throws RollbackException, HibernateException,
            Exception {
        if(!getEntityManager().getTransaction().isActive()){
            getEntityManager().getTransaction().begin();
        }
        // Only new records (id 0) are persisted, and changes to existing ones go through
        // atualizar. The commit runs in both cases.
        if (historicoPessoal != null && historicoPessoal.getId() == 0) {

            getEntityManager().persist(historicoPessoal);
        }
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin(); 
       
    }
    
    public void atualizar() throws RollbackException, HibernateException,
            Exception {
        if(!getEntityManager().getTransaction().isActive()){
            getEntityManager().getTransaction().begin();
        }
        if (historicoPessoal != null && historicoPessoal.getId() != 0){
            getEntityManager().merge(historicoPessoal);
        }
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * @param idServidor id do servidor dono do historico pessoal
     * @return historicos pessoais do servidor
     */
    public List<HistoricoPessoal> listarPorServidor(int idServidor){
        return getEntityManager().createQuery(
                "From HistoricoPessoal WHERE servidor = "+idServidor).getResultList();
    }
    
    /** Chama o merge() do EntityManager, retornando a entidade atualizada,
     *  e ligada novamente ao contexto.
     * @return Entidade mergeada e atualizada.
     */
    public HistoricoPessoal merge(){
        // merge returns the managed copy, which replaces the field. The flush writes the merged
        // values, and refresh then reloads that copy from the database.
        historicoPessoal = getEntityManager().merge(historicoPessoal);
        getEntityManager().flush();
        getEntityManager().refresh(historicoPessoal);
        return historicoPessoal;
    }

    /**
     * @return the historicoPessoal
     */
    public HistoricoPessoal getHistoricoPessoal() {
        return historicoPessoal;
    }

    /**
     * @param historicoPessoal the historicoPessoal to set
     */
    public void setHistoricoPessoal(HistoricoPessoal historicoPessoal) {
        this.historicoPessoal = historicoPessoal;
    }

    /**
     * Aqui deve inicializar todos os atributos da entidade que nao seram
     * alterados nem preenchidos na GUI, e que nao devem ser iniciados no construtor da
     * entidade, pois seriam recriados a cada select. 
     * Como um ano e mes atual, unidade gestora, etc...
     */
    public void initialize() {
        // Existing records keep the competência they were saved in, which validateEntity compares
        // with the current one.
        if(historicoPessoal.getId() == 0){
            historicoPessoal.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
            historicoPessoal.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        }
    }

    /**
     * @return the servidor
     */
    public Servidor getServidor() {
        return servidor;
    }

    /**
     * @param servidor the servidor to set
     */
    public void setServidor(Servidor servidor) {
        this.servidor = servidor;
    }

    /**
     * Coleção de {@link Binding} para vincular os componentes da GUI com atributos da entidade.
     */
    private BindingGroup bindingGroup = new BindingGroup();

    /**
     *
     * @param objectSource objeto bindado
     * @param propertySource nome do campo do objeto bindado
     * @param componentTarget componente de destino para o bind
     * @param propertyTarget tipo do valor a ser bindado no componenteTarget
     * @param converter converter para os objetos a serem bindados
     */
    public void binding(Object objectSource, String propertySource,
            Component componentTarget, String propertyTarget,  Converter... converter) {
        Binding binding = super.makeBinding(objectSource, propertySource, componentTarget, propertyTarget);

        // Only the first converter is used, and any further ones are ignored.
        if (converter != null && converter.length > 0) {

            binding.setConverter(converter[0]);
        }
        bindingGroup.addBinding(binding);
    }

    /**
     * Atualiza os valores dos componentes, a partir
     * dos valores dos atributos da entidade bindados.
     */
    public void bind() {
        bindingGroup.bind();
    }

    /**
     * Desfaz todos os bindings feitos na entidade, removendo os bindings da
     * coleção.
     */
    public void desvincula() {
        if (bindingGroup == null) {
            return;
        }
        for (Binding b : bindingGroup.getBindings()) {
            // Removing a binding the group no longer holds raises IllegalArgumentException, which
            // is printed, and the loop goes on.
            bindingGroup.unbind();
            try {
                bindingGroup.removeBinding(b);
            } catch (IllegalArgumentException i) {
                i.printStackTrace();
            }
        }
    }

}
