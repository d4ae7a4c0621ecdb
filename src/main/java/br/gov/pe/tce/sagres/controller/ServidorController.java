/*
 * Keeps one Servidor and validates, saves, updates or removes it through an EntityManager created
 * for this controller. validateEntity collects messages from several checks: repeated cpf and
 * matrícula, origin fields by situação funcional, CPF digits, birth year, and the competência
 * lock. It then appends the superclass messages. Removal takes two steps: remover merges and
 * removes within the transaction already open and sets flagRemover, then concluirRemocao either
 * commits or rolls back by competência. salvar, atualizar and concluirRemocao each begin a new
 * transaction after finishing, which leaves one open for the next call. Callers set
 * flagAtualizacao and cpfOriginal before validating an edit.
 */
package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.Servidor;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.Constantes;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class ServidorController  extends ControllerTCE<Servidor> {

    private Servidor servidor;

    /**
     * When true, validateEntity treats the servidor as being edited, so one matching cpf and
     * matrícula row is allowed as long as the CPF is unchanged.
     */
    public boolean flagAtualizacao = false;

    /**
     * CPF the servidor had before editing. validateEntity compares it with the current CPF in edit
     * mode.
     */
    public String cpfOriginal;

    /**
     * Set by remover. Only the setter clears it.
     */
    public boolean flagRemover = false;

    public ServidorController() {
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

    public String validateEntity() {
        String output = "";

        // When a stored servidor keeps its cpf and matrícula, its own row is among the matches.
        List<Servidor> lista = getEntityManager().createQuery("Select s from Servidor"
                 + " s WHERE s.matricula = :matricula and s.cpf = :cpf")
                .setParameter("matricula", servidor.getMatricula())
                .setParameter("cpf", servidor.getCpf())
                .getResultList();

        // && binds tighter than ||, so there are three alternative cases. In creation, any match
        // counts. In editing, more than one match counts, or exactly one match when the CPF
        // differs from cpfOriginal. For example, editing CPF 111 to 222 when a row already holds
        // 222 with the same matrícula adds the message.
        if (lista != null && (!lista.isEmpty() && flagAtualizacao == false
                || lista.size() > 1 && flagAtualizacao == true
                || lista.size() == 1 && flagAtualizacao == true
                && !servidor.getCpf().equals(getCpfOriginal()))) {
            output = output
                    + "Atenção! Você não pode cadastrar um servidor com cpf e matrícula repetidas.\n";
        }
        if (lista != null) {
            // A match with a different id adds the message, unless it is already there.
            for (int i = 0; i < lista.size(); i++) {
                // A match with another id adds the message only while output is still empty, so
                // these two checks produce it at most once.
                if (lista.get(i).getId() != servidor.getId() && output.equals("")) {
                    output = output
                            + "Atenção! Você não pode cadastrar um servidor com cpf e matrícula repetidas.\n";
                }
            }
        }
        if(servidor.getSituacaoFuncional() != null){
            // Pensionista requires both the matrícula and the name of the origin servidor; the
            // origin CPF is not required. Situação número 3 is exempt from both branches.
            if(servidor.getSituacaoFuncional().getNumero() == Constantes.TIPO_SITUACAO_FUNCIONAL_PENSIONISTA &&
               (servidor.getMatriculaServidorOrigem() == null ||
               servidor.getMatriculaServidorOrigem().equals("") ||
               servidor.getNomeServidorOrigem() == null ||
               servidor.getNomeServidorOrigem().equals(""))){
                output += "Para Servidor do tipo Pensionista é necessário"
                       +  " preencher os campos Nome e Matrícula do servidor que"
                       +  " originou o benefício." + "\n";
            }
            else if(servidor.getSituacaoFuncional().getNumero() != Constantes.TIPO_SITUACAO_FUNCIONAL_PENSIONISTA &&
               servidor.getSituacaoFuncional().getNumero() != 3 &&
               ((servidor.getMatriculaServidorOrigem() != null &&
               !servidor.getMatriculaServidorOrigem().equals("")) ||
               (servidor.getNomeServidorOrigem() != null &&
               !servidor.getNomeServidorOrigem().equals("")) ||
               (servidor.getCpfServidorOrigem() != null &&
               !servidor.getCpfServidorOrigem().equals("")))){
                output += "Para Servidor do tipo diferente de Pensionista é necessário"
                       +  " que os campos Nome, Matrícula e CPF do servidor que"
                       +  " originou o benefício não sejam preenchidos.\n";
            }
        }
        // A null or blank CPF skips the digit check; the same rule holds for the mother's,
        // father's and origin CPFs below.
        if(servidor.getCpf() != null && !servidor.getCpf().trim().equals("")
            && !servidor.getCpf().equals("           ")
            && !UtilsSagres.isCPFValido(servidor.getCpf())){
            output += "O CPF informado para o servidor é inválido.\n";
        }
        if(servidor.getCpfMae() != null && !servidor.getCpfMae().trim().equals("")
            && !UtilsSagres.isCPFValido(servidor.getCpfMae())){
            output += "O CPF informado para o mãe do servidor é inválido.\n";
        }
        if(servidor.getCpfPai() != null && !servidor.getCpfPai().trim().equals("")
            && !UtilsSagres.isCPFValido(servidor.getCpfPai())){
            output += "O CPF informado para o pai do servidor é inválido.\n";
        }
        if(servidor.getCpfServidorOrigem() != null && !servidor.getCpfServidorOrigem().trim().equals("")
            && !UtilsSagres.isCPFValido(servidor.getCpfServidorOrigem())){
            output += "O CPF informado para o servidor de origem é inválido.\n";
        }
        // getYear counts from 1900, so a birth year of 1899 gives -1 + 1900 = 1899 and adds the
        // message.
        if(servidor.getDataNascimento() != null && (servidor.getDataNascimento().getYear()+1900) < 1900){
            output += "A ano da data de nascimento não pode ser menor que 1900.\n";
        }

        // Uses = rather than +=, so a stored servidor outside the current competência gets only
        // this message, plus any superclass messages.
        if(servidor.getId() != 0 &&
           (servidor.getAnoReferencia().shortValue() != Principal.unidadeGestora.getAnoReferencia().shortValue() ||
           servidor.getMesReferencia().shortValue() != Principal.unidadeGestora.getMesReferencia().shortValue())){
           output = "Atenção! Você não pode modificar um servidor cadastrado na competência anterior.";
        }

        String hValidator = super.validateEntity(servidor);

        // Returns null when nothing failed. Otherwise it returns either message, or both joined
        // with the local text first.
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

    /** Exclui, do banco de dados, a entidade passada.
     */
    public void remover() {
        // merge returns the managed copy, which is the one removed. No transaction is begun here,
        // so concluirRemocao commits the transaction that the last salvar, atualizar or
        // concluirRemocao left open.
        getEntityManager().remove(getEntityManager().merge(servidor));

        flagRemover = true;
    }
    
    /**
     * Commits the staged removal only when the servidor belongs to the current competência.
     * Otherwise it rolls the removal back, begins a new transaction and returns the message.
     */
    public String concluirRemocao() {
        String output = null;

         // Only a servidor whose year and month match Principal.unidadeGestora is deleted.
         // Otherwise rollback discards the staged removal along with any other pending change in
         // that transaction.
         if(servidor.getAnoReferencia().shortValue() ==
             Principal.unidadeGestora.getAnoReferencia().shortValue() &&
            servidor.getMesReferencia().shortValue() ==
            Principal.unidadeGestora.getMesReferencia().shortValue()){
             getEntityManager().getTransaction().commit();
             getEntityManager().getTransaction().begin();
        }
        else{
            getEntityManager().getTransaction().rollback();
            getEntityManager().getTransaction().begin();
            output = "Atenção! Você não pode excluir ou modificar um servidor cadastrado na "
                    +     "competência anterior.";
        }
            return output;
        }

    public void salvar() throws RollbackException, HibernateException,
            Exception {
        if(!getEntityManager().getTransaction().isActive()){
            getEntityManager().getTransaction().begin();
        }
        // A stored servidor is not merged here, so its changes are written only if this
        // EntityManager already manages it; atualizar does the merge.
        if (servidor != null && servidor.getId() == 0) {

            getEntityManager().persist(servidor);

        } 
        // Beginning again right after the commit keeps a transaction open for remover and
        // concluirRemocao.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }
    
    public void atualizar() throws RollbackException, HibernateException,
            Exception {
        if(!getEntityManager().getTransaction().isActive()){
            getEntityManager().getTransaction().begin();
        }
        if (servidor != null && servidor.getId() != 0){
            getEntityManager().merge(servidor);
        }
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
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
     * Aqui deve inicializar todos os atributos da entidade que nao seram
     * alterados nem preenchidos na GUI, e que nao devem ser iniciados no construtor da
     * entidade, pois seriam recriados a cada select.
     * Como um ano e mes atual, unidade gestora, etc...
     */
    public void initialize() {
        // Only new records take the current competência. Stored ones keep their own year and
        // month, which validateEntity and concluirRemocao compare against. The unidade gestora is
        // set in both cases.
        if(servidor.getId() == 0){
            servidor.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
            servidor.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        }
        servidor.setUnidadeGestora(Principal.unidadeGestora);
    }

    /**
     * @return the cpfOriginal
     */
    public String getCpfOriginal() {
        return cpfOriginal;
    }

    /**
     * @param cpfOriginal the cpfOriginal to set
     */
    public void setCpfOriginal(String cpfOriginal) {
        this.cpfOriginal = cpfOriginal;
    }

    /**
     * @return the flagAtualizacao
     */
    public boolean isFlagAtualizacao() {
        return flagAtualizacao;
    }

    /**
     * @param flagAtualizacao the flagAtualizacao to set
     */
    public void setFlagAtualizacao(boolean flagAtualizacao) {
        this.flagAtualizacao = flagAtualizacao;
    }

    /**
     * @return the flagRemover
     */
    public boolean isFlagRemover() {
        return flagRemover;
    }

    /**
     * @param flagRemover the flagRemover to set
     */
    public void setFlagRemover(boolean flagRemover) {
        this.flagRemover = flagRemover;
    }

}
