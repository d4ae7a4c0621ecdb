package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.Dependente;
import br.gov.pe.tce.sagres.entity.v2014.Servidor;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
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
 * Controller for editing one Dependente at a time. Each instance owns its own EntityManager from
 * Principal.entityManagerFactory, so changes are only seen by other controllers after a commit.
 */
public class DependenteController extends ControllerTCE<Dependente> {

	private Dependente dependente;
	private Servidor servidor;
	public boolean flagRemover = false;
	
	private BindingGroup bindingGroup = new BindingGroup();
	
	public DependenteController() {
		super(Principal.entityManagerFactory.createEntityManager());
	}
	
	@Override
	public EntityManager getEntityManager() {
		return super.getEntityManager();
	}

	@Override
	public Collection atualizarLista(Query queryDependente) {
		return super.atualizarLista(queryDependente);
	}

	/**
	 * Returns null when everything passes. The own checks only run when the base validator returns
	 * null. Each failing check replaces output, so only the message of the last failing check is
	 * returned.
	 */
	public String validateEntity() {
		String output = "";
		String hValidator = super.validateEntity(this.dependente);
		
		// Date.getMonth() is 0-based and getYear() counts from 1900, hence the +1 and +1900 below.
		// A date in March 2014 gives getMonth()=2 → 3 and getYear()=114 → 2014.
		if(hValidator == null) {
			
			// não existir nome.
			if(this.dependente.getNome().equals("")) {
				output = "O nome do dependente é de preenchimento obrigatório.\n";
			}
			
			// verificar se o cpf informado é válido.
			if((this.dependente.getCpfDependente() != null) && (!UtilsSagres.isCPFValido(this.dependente.getCpfDependente())) ) {
				output = "O CPF informado para o dependente é inválido.\n";
			}
			
			// verificar se o mês da data nascimento menos é menor que o mês de referência.
			if( ((this.dependente.getDataNascimento() != null) && (this.dependente.getDataNascimento().getMonth() + 1) > this.dependente.getUnidadeGestora().getMesReferencia().shortValue()) && ((this.dependente.getDataNascimento().getYear() + 1900) >= this.dependente.getUnidadeGestora().getAnoReferencia().shortValue())  ) {
				output = "O mês da data de nascimento tem que ser menor que o mês referência.\n";
			}
			
			// verificar se o ano da data nascimento menos é menor que o ano de referência.
			if((this.dependente.getDataNascimento() != null) && (this.dependente.getDataNascimento().getYear() + 1900) > this.dependente.getUnidadeGestora().getAnoReferencia().shortValue() ) {
				output = "O ano da data de nascimento tem que ser menor que o ano referência.\n";
			}
			
			// verificar se o ano da data nascimento menos é maior que 1900.
			if((this.dependente.getDataNascimento() != null) && (this.dependente.getDataNascimento().getYear() + 1900) < 1900 ) {
				output = "O ano da data de nascimento tem que ser maior que 1900.\n";
			}
			
			// verificar se o mês da data inclusão menos é menor que o mês de referência.
			if((this.dependente.getDataInclusao() != null) && (((this.dependente.getDataInclusao().getMonth() + 1) > this.dependente.getUnidadeGestora().getMesReferencia().shortValue() ) && (this.dependente.getDataInclusao().getYear() + 1900) >=  this.dependente.getUnidadeGestora().getAnoReferencia().shortValue())  ) {
				output = "O mês da data de inclusão tem que ser menor que o mês referência.\n";
			}
			
			//verificar se o ano da data de inclusão menos é menor que o ano de referência.
			if((this.dependente.getDataInclusao() != null) && (this.dependente.getDataInclusao().getYear() + 1900) > this.dependente.getUnidadeGestora().getAnoReferencia().shortValue() ) {
				output = "O ano da data de inclusão tem que ser menor que o ano referência.\n";
			}
		
			// verificar se o ano de inclusão menos é maior que 1900.
			if((this.dependente.getDataInclusao() != null) && (this.dependente.getDataInclusao().getYear() + 1900) < 1900 ) {
				output = "O ano da data de inclusão tem que ser maior que 1900.\n";
			}
			
			// verificar se a data de nascimento é maior que a data de inclusão.
			if((this.dependente.getDataNascimento() != null) && (this.dependente.getDataInclusao() != null ) && (this.dependente.getDataNascimento().getTime() > this.dependente.getDataInclusao().getTime())) {
				// getTime() compares full instants, so a birth later on the same day as the
				// inclusion still fails.
				output = "A data de nascimento tem que ser menor que a data de inclusão.\n";
			}
			
			//Verifica mês e ano de referência.
			if((this.dependente.getId() != 0) && (this.dependente.getAnoReferencia().shortValue() != Principal.unidadeGestora.getAnoReferencia().shortValue() || this.dependente.getMesReferencia().shortValue() != Principal.unidadeGestora.getMesReferencia().shortValue()) )
				output = "Atenção! Você não pode modificar um dependente cadastrado na competência anterior.";
		}
		
		if(output.equals("") && hValidator != null)
			return hValidator;
		if(output.equals("") && hValidator == null)
			return null;
		else if((!output.equals("")) && (hValidator == null))
			return output;
		else
			return output + hValidator;
	}
	
	/**
	 * Duplicate check for new records only (id 0), matching by CPF across all Dependente rows.
	 * cpfDependente must not be null here. Returns an empty string, never null, when no problem is
	 * found.
	 */
	public String validateEntityLeitura() {
		String output = "";
		
		if((this.dependente.getId() == 0) && (!this.dependente.getCpfDependente().equals("")) ) {
			List<Dependente> lista = this.getEntityManager().createQuery("Select d from Dependente d WHERE d.cpfDependente = :cpfDependente")
					.setParameter("cpfDependente", this.dependente.getCpfDependente()).getResultList();
			if((lista != null && !lista.isEmpty()) )
				output = "Atenção! Não é permitido inserir um mesmo dependente mais de uma vez.";
		}
		
		return output;
	}
	
	/**
	 * idServidor is written straight into the query text and compared with the servidor
	 * association's id.
	 */
	public List<Dependente> listarPorServidor(int idServidor){
		
		return this.getEntityManager().createQuery("From Dependente WHERE servidor = " + idServidor).getResultList();
		
	}
	
	/**
	 * Propaga as modificações efetuadas em um determinado objeto Dependente para a base
	 * de dados e atualiza a variável dependente.
	 */
	public Dependente merge(){
		// merge returns the managed copy. Reassigning it lets refresh act on a managed instance,
		// which JPA requires. The flush writes the merged changes first, so refresh keeps them.
		this.dependente = this.getEntityManager().merge(this.dependente);
		this.getEntityManager().flush();
		this.getEntityManager().refresh(this.dependente);
		return this.dependente;
	}
	
	/* Este método recupera o Servidor referenciado pelo objeto Dependente
	 * recebido como parâmetro.
	 * */
	public Servidor recuperaServidor(Dependente depen) {
		
		// getSingleResult throws NoResultException when no Servidor matches, and
		// NonUniqueResultException when several share cpf and matricula.
		return (Servidor)this.getEntityManager()
				.createQuery("Select s from Servidor s WHERE s.cpf = :cpf and s.matricula = :matricula")
				.setParameter("cpf", depen.getCpf())
				.setParameter("matricula", depen.getMatricula())
				.getSingleResult();
		
	}
	
	/**
	 * Only schedules the removal. Nothing reaches the database until concluirRemocao commits.
	 * merge comes first because remove needs a managed instance.
	 */
	public void remover() {
		if(!this.getEntityManager().getTransaction().isActive()) {
			this.getEntityManager().getTransaction().begin();
		}
		
		this.getEntityManager().remove(this.getEntityManager().merge(this.dependente));
		this.flagRemover = true;
		
	}
	
	public String concluirRemocao() {
		String output = null;
		
		// Commits only when the record belongs to the current competency. Otherwise the pending
		// removal is rolled back, so no later commit carries it out.
		if ((this.dependente.getAnoReferencia().shortValue() == Principal.unidadeGestora.getAnoReferencia().shortValue() && this.dependente.getMesReferencia().shortValue() == Principal.unidadeGestora.getMesReferencia().shortValue())) {
			this.getEntityManager().getTransaction().commit();
			// Reopens a transaction so the controller always has one active after a successful
			// commit.
			this.getEntityManager().getTransaction().begin();
			
		} else {
			this.getEntityManager().getTransaction().rollback();
			this.getEntityManager().getTransaction().begin();
			output = "Atenção! Você não pode excluir ou modificar um dependente cadastrado na competência anterior.";
	    }
		
		return output;
	}

	public void salvar() throws RollbackException, HibernateException, Exception{
		if(!this.getEntityManager().getTransaction().isActive()) {
			this.getEntityManager().getTransaction().begin();
		}
		
		// Only new records (id 0) are persisted. The commit runs even when nothing was persisted.
		if((this.dependente != null) && (this.dependente.getId() == 0)) {
			this.getEntityManager().persist(this.dependente);
		}
		this.getEntityManager().getTransaction().commit();
		// Keeps a transaction open for the next remover/salvar/atualizar call.
		this.getEntityManager().getTransaction().begin();

	}

	public void atualizar() throws RollbackException, HibernateException, Exception{
		if(!this.getEntityManager().getTransaction().isActive()) {
			this.getEntityManager().getTransaction().begin();
		}
		
		if((this.dependente != null) && (this.dependente.getId() != 0)) {
			this.getEntityManager().merge(this.dependente);
		}
		
		this.getEntityManager().getTransaction().commit();
		this.getEntityManager().getTransaction().begin();
	}
	
	/**
	 * clear detaches every managed entity before the rollback discards pending work. rollback
	 * throws IllegalStateException if no transaction is active.
	 */
	public void clear() {
		this.getEntityManager().clear();
		this.getEntityManager().getTransaction().rollback();
	}
	
	public void refresh() {
		this.getEntityManager().refresh(this.getDependente());
	}


	public Dependente getDependente() {
		return dependente;
	}

	public void setDependente(Dependente d) {
		this.dependente = d;
	}
	
	/**
	 * Inicializa as variáveis mesReferencia e anoReferencia com as mesmas informações disponíveis em UnidadeGestora.
	 */
	public void initialize() {
		// Only new records take the current competency. Existing ones keep the one they were
		// created in, which the competency checks compare against.
		if(this.dependente.getId() == 0) {
			this.dependente.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
			this.dependente.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
		}
		
		this.dependente.setUnidadeGestora(Principal.unidadeGestora);
		
	}

	public Servidor getServidor() {
		return servidor;
	}

	public void setServidor(Servidor servidor) {
		this.servidor = servidor;
	}
	
	public void binding(Object objectSource, String propertySource, Component componentTarget, String propertyTarget, Converter...converter) {
		 Binding binding = super.makeBinding(objectSource, propertySource, componentTarget, propertyTarget);
		 // Only the first converter is used; any others are ignored.
		 if(converter != null && converter.length > 0)
			 binding.setConverter(converter[0]);
		this.bindingGroup.addBinding(binding);
	}
	
	public void bind() {
		this.bindingGroup.bind();
	}
	
	@SuppressWarnings("unchecked")
	public void desvincula() {
		if(this.bindingGroup == null) return;
		for(Binding b : this.bindingGroup.getBindings()) {
			this.bindingGroup.unbind();
			try {				
				// A binding that cannot be removed is only logged; the loop continues.
				this.bindingGroup.removeBinding(b);
			}catch(IllegalArgumentException i) {
				i.printStackTrace();
			}
		}
	}
	
	public String verificaMesAnoCompetencia() {
		String output = "";
		
		// String.valueOf makes a null year or month compare as "null" instead of throwing. This
		// compares against the dependente's own UnidadeGestora, not Principal.unidadeGestora.
		if((this.dependente.getId() != 0) && (!String.valueOf(this.dependente.getAnoReferencia()).equalsIgnoreCase(String.valueOf(this.dependente.getUnidadeGestora().getAnoReferencia())) || !String.valueOf(this.dependente.getMesReferencia()).equalsIgnoreCase(String.valueOf(this.dependente.getUnidadeGestora().getMesReferencia())) ))
			output = "Atenção! Você não pode excluir um dependente cadastrado na competência anterior.";
		
		String hValidator = super.validateEntity(this.dependente);
		
		if(output.equals("") && hValidator == null)
			return null;
		if((!output.equals("")) && (hValidator == null))
			return output;
		if(output.equals("") && (hValidator != null))
			return hValidator;
		else
			return output + hValidator;
		
	}
}
