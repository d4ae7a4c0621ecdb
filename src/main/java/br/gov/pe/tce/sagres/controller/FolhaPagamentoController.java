/*
 * Manages a single FolhaPagamento held in a field, through an EntityManager that each controller
 * creates from Principal's factory. Callers set the record, call initialize to copy the current
 * competency and unit from Principal.unidadeGestora, check validateEntity, then call salvar or
 * atualizar, which commit. Removal takes two calls: remover queues the delete in the open
 * transaction, and salvarTransacao then commits it or rolls it back. Listing and the duplicate
 * check build JPQL text from the values.
 */
package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.FolhaPagamento;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestora;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class FolhaPagamentoController extends ControllerTCE<FolhaPagamento> {

	private FolhaPagamento folhaPagamento;
	
	public FolhaPagamentoController() {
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
	 * Gathers a duplicate check for new records or a competency check for existing ones, then year
	 * and month range checks, then adds the superclass validator's message; returns null only when
	 * both are empty.
	 */
	public String validateEntity() {
		String output = "";
		// The transaction opened here stays open; salvar, atualizar and remover reuse it, since
		// they begin one only when none is active.
		if(!this.getEntityManager().getTransaction().isActive())
			this.getEntityManager().getTransaction().begin();
		
		// Id 0 marks a record that has not been persisted yet.
		if(this.folhaPagamento.getId() == 0) {
			
			List<FolhaPagamento> lista = null;
			
			
			// Without a servidor and a tipoFolha, lista stays null and no duplicate message is
			// produced.
			if(this.folhaPagamento.getServidor() != null && this.folhaPagamento.getTipoFolha() != null) {
				lista = this.getEntityManager().createQuery("Select fp from FolhaPagamento fp WHERE fp.servidor = "+
						this.folhaPagamento.getServidor().getId() + " and fp.tipoFolha = " + this.folhaPagamento.getTipoFolha().getId() + 
						" and fp.mesFolha = " + this.folhaPagamento.getMesFolha() + " and fp.anoFolha = " + this.folhaPagamento.getAnoFolha()).getResultList();
			}
			
			if(lista != null && !lista.isEmpty()) {
				output += "Atenção! Não é permitido incluir mais de um registro com o mesmo servidor, tipo e mês/ano de referência.\n";	
			}
		} else {
			if(this.folhaPagamento.getAnoReferencia().shortValue() != Principal.unidadeGestora.getAnoReferencia().shortValue() || this.folhaPagamento.getMesReferencia().shortValue() != Principal.unidadeGestora.getMesReferencia().shortValue() ) {
				output += "Atenção! Você não pode atualizar uma folha de pagamento cadastrada na competência anterior.\n";
			}
		}
		
		// Null year or month skips these checks; for example mesFolha 13 or 0 gives "Mês
		// inválido.", and anoFolha 1899 gives "Ano inválido.".
		if(this.folhaPagamento.getAnoFolha() != null && this.folhaPagamento.getAnoFolha() < 1900) {
			output += "Ano inválido.\n";
		}
		
		if(this.folhaPagamento.getMesFolha() != null && ((this.folhaPagamento.getMesFolha() == 0) || (this.folhaPagamento.getMesFolha() > 12)) ) {
			output += "Mês inválido.\n";
		}
		
		String hValidator = super.validateEntity(this.folhaPagamento);
		
		// Own messages come before the validator's text when both exist.
		if(output.equals("") && hValidator == null)
			return null;
		if((!output.equals("")) && (hValidator == null))
			return output;
		if(output.equals("") && (hValidator != null))
			return hValidator;
		else
			return output + hValidator;
	}
	
	public void remover() {
		if(!this.getEntityManager().getTransaction().isActive()) {
			this.getEntityManager().getTransaction().begin();
		}
		
		// remove needs a managed instance, so the record is merged first; nothing reaches the
		// database until salvarTransacao commits.
		this.getEntityManager().remove(this.getEntityManager().merge(this.folhaPagamento));
		
	}
	
	public String salvarTransacao() {
		String output = null;
		// The competency checked is the record's anoReferencia/mesReferencia, as in validateEntity.
		// A refused removal is rolled back. Unlike DependenteController, no new transaction is
		// begun after the commit.
		if(this.folhaPagamento.getAnoReferencia().shortValue() == Principal.unidadeGestora.getAnoReferencia().shortValue() && this.folhaPagamento.getMesReferencia().shortValue() == Principal.unidadeGestora.getMesReferencia().shortValue() ) {
			this.getEntityManager().getTransaction().commit();
		} else {
			this.getEntityManager().getTransaction().rollback();
			output = "Atenção! Você não pode excluir uma folha de pagamento cadastrada na competência anterior.";
		}
		return output;
	}

	public void salvar() throws RollbackException, HibernateException, Exception{
		
		if(!this.getEntityManager().getTransaction().isActive()) {
			this.getEntityManager().getTransaction().begin();
		}
		
		// Only new records are persisted; for others the commit writes whatever changes the
		// EntityManager already tracks.
		if((this.folhaPagamento != null) && (this.folhaPagamento.getId() == 0)) {
			this.getEntityManager().persist(this.folhaPagamento);
		}
		
		
		// No transaction is begun after the commit, so the next write call starts a new one.
		this.getEntityManager().getTransaction().commit();
		
	}

	public void atualizar() throws RollbackException, HibernateException, Exception{
		if(!this.getEntityManager().getTransaction().isActive()) {
			this.getEntityManager().getTransaction().begin();
		}
		
		// The managed copy that merge returns is discarded, so the folhaPagamento field keeps the
		// instance it was given.
		this.getEntityManager().merge(this.folhaPagamento);
		
		this.getEntityManager().getTransaction().commit();
	}
	
	public List<FolhaPagamento> listar(Short mes, Short ano, UnidadeGestora unidadeGestora) {
		String consulta = "Select f from FolhaPagamento f WHERE f.mesReferencia = %d and f.anoReferencia = %d and f.unidadeGestora.idUnidadeGestora = %d ORDER BY f.tipoFolha, f.servidor.nome, f.servidor.cpf, f.servidor.matricula";
		// Month, year and unit id are formatted with %d into the query text, so unidadeGestora
		// must be non-null.
		consulta = String.format(consulta, mes, ano, unidadeGestora.getIdUnidadeGestora());
		return this.getEntityManager().createQuery(consulta).getResultList();
	}

	public FolhaPagamento getFolhaPagamento() {
		return folhaPagamento;
	}

	public void setFolhaPagamento(FolhaPagamento fp) {
		this.folhaPagamento = fp;
	}
	
	/**
	 * Inicializa as variáveis mesReferencia e anoReferencia com as mesmas informações disponíveis em UnidadeGestora.
	 */
	public void initialize() {
		// Competency is overwritten even for persisted records, which puts a loaded record in the
		// current competency before validation.
		this.folhaPagamento.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
		this.folhaPagamento.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
		this.folhaPagamento.setUnidadeGestora(Principal.unidadeGestora);
	}
}
