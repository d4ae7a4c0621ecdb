/*
 * Checks the records of one competence (the month and year held by the given UnidadeGestora)
 * before export and returns human-readable inconsistency messages. validar runs one check per
 * exported file in a fixed sequence, sets the progress bar text between steps and appends each
 * step's messages to one list. Most checks read their entity through pesquisaPaginada, which
 * clears the EntityManager and loads rows ordered by id in blocks of TAMANHO_PAGINA. A few checks
 * use direct JPQL queries or the controllers instead. Every message added also increments
 * quantidadeCriticas, a counter that lives as long as the instance.
 */
package br.gov.pe.tce.sagres.exportacao;

import br.gov.pe.tce.sagres.controller.HistoricoFuncionalController;
import br.gov.pe.tce.sagres.controller.VinculoAtoPessoalController;
import br.gov.pe.tce.sagres.entity.v2014.CodigoVantagemDesconto;
import br.gov.pe.tce.sagres.entity.v2014.Dependente;
import br.gov.pe.tce.sagres.entity.v2014.FolhaPagamento;
import br.gov.pe.tce.sagres.entity.v2014.HistoricoFuncional;
import br.gov.pe.tce.sagres.entity.v2014.HistoricoPessoal;
import br.gov.pe.tce.sagres.entity.v2014.Servidor;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestora;
import br.gov.pe.tce.sagres.entity.v2014.VantagemDesconto;
import br.gov.pe.tce.sagres.entity.v2014.VinculoAtoPessoal;
import br.gov.pe.tce.sagres.utilssagres.Constantes;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JProgressBar;

public class Validador {

	/**
	 * Persistence context for every query this class builds itself; each of those queries is
	 * preceded by clear(), so entities loaded earlier do not pile up in memory.
	 */
	private EntityManager em;
	/**
	 * Supplies anoReferencia and mesReferencia, which are concatenated into every JPQL filter
	 * built here, so only rows of that competence are checked.
	 */
	private UnidadeGestora ugPadrao;
	/**
	 * Running total of messages, incremented next to every listaCriticas.add; it is never reset,
	 * so a second validar call on the same instance keeps counting from the previous total. Here
	 * it only feeds the console printouts.
	 */
	private int quantidadeCriticas = 0;
	/**
	 * Rows per page in pesquisaPaginada, and the size each paging loop compares a page with to
	 * decide whether another page may follow.
	 */
	private static final int TAMANHO_PAGINA = 50000;

	/**
	 * 
	 * @param em EntityManager da classe persistence
	 * @param ug Unidade Gestora
	 */
	public Validador(EntityManager em, UnidadeGestora ug){

		// The fields are assigned before the null checks, but a null argument still ends
		// construction with IllegalArgumentException, so no instance is ever returned holding a
		// null EntityManager or UnidadeGestora.
		this.em = em;
		this.ugPadrao = ug;
		if(em == null){
			throw new IllegalArgumentException("O EntityManager não pode ser nulo.");
		}
		if(ug == null){
			throw new IllegalArgumentException("A unidade gestora não pode ser nula.");
		}

	}

	/**
	 * Verifica a consistência dos dados para exportação, validando mês, ano, 
	 * datas e inconsistências nos campos
	 * @param jPBWait Barra de progresso
	 * @return listaCriticas Lista de inconsistência nos registro de acordo arquivo
	 */
	@SuppressWarnings("static-access")
	public List<String> validar(JProgressBar jPBWait){
		// Passed as 0 to every step; Java passes the int by value and each step resets its own
		// copy, so row counts never carry over from one file to the next.
		int numLinhas = 0;
		List<String> listaCriticas =new ArrayList<String>();
		// Console trace of the running total and time, repeated after each step.
		System.out.println("Quantidade críticas = " + quantidadeCriticas + " " + new Date());
		// The bar text names the file about to be checked; the step may overwrite it every 1000
		// rows through contaNumLinhas. jPBWait must not be null.
		jPBWait.setString( "Validando arquivo << Cargos.txt >>");
		jPBWait.repaint();
		// Steps run in this fixed order and their lists are concatenated, so messages come out
		// grouped by file in the same order as the progress texts.
		listaCriticas.addAll(validarCargo());
		System.out.println("validarCargo-Ok");
		System.out.println("Quantidade críticas = " + quantidadeCriticas + " " + new Date());
		jPBWait.setString( "Validando arquivo << VantagemDesconto.txt >>");
		jPBWait.repaint();
		listaCriticas.addAll(validarVantagemDesconto(jPBWait, numLinhas));
		System.out.println("validarVantagemDesconto-Ok");
		System.out.println("Quantidade críticas = " + quantidadeCriticas + " " + new Date());
		jPBWait.setString( "Validando arquivo << CódigoVantagemDesconto.txt >>");
		jPBWait.repaint();
		listaCriticas.addAll(validarCodigoVantagemDesconto(jPBWait, numLinhas));
		System.out.println("validarCodigoVantagemDesconto-Ok");
		System.out.println("Quantidade críticas = " + quantidadeCriticas + " " + new Date());
		jPBWait.setString( "Validando arquivo << ServidoresPensionistas.txt >>");
		jPBWait.repaint();
		listaCriticas.addAll(validarServidor(jPBWait, numLinhas));
		System.out.println("validarServidor-Ok");
		System.out.println("Quantidade críticas = " + quantidadeCriticas + " " + new Date());
		jPBWait.setString( "Validando arquivo << HistoricoFuncional.txt >>");
		jPBWait.repaint();
		listaCriticas.addAll(validarHistoricoFuncional(jPBWait, numLinhas));
		System.out.println("validarHistoricoFuncional-Ok");
		System.out.println("Quantidade críticas = " + quantidadeCriticas + " " + new Date());
		jPBWait.setString( "Validando arquivo << HistoricoPessoal.txt >>");
		jPBWait.repaint();
		listaCriticas.addAll(validarHistoricoPessoal(jPBWait,numLinhas));
		System.out.println("validarHistoricoPessoal-Ok");
		System.out.println("Quantidade críticas = " + quantidadeCriticas + " " + new Date());
		jPBWait.setString( "Validando arquivo << Dependentes.txt >>");
		jPBWait.repaint();
		listaCriticas.addAll(validarDependente(jPBWait,numLinhas));
		System.out.println("validarDependente-Ok");
		System.out.println("Quantidade críticas = " + quantidadeCriticas + " " + new Date());
		jPBWait.setString( "Validando arquivo << FolhaPagamento.txt >>");
		jPBWait.repaint();
		listaCriticas.addAll(validarFolhaPagamento(jPBWait,numLinhas));
		System.out.println("validarFolhaPagamento-Ok");
		System.out.println("Quantidade críticas = " + quantidadeCriticas + " " + new Date());

		return listaCriticas;
	}

	/**
	 * Recebe uma entidade e o número do intervalo de busca, 
	 * retornando uma resultlist da entidade
	 * @param index - Número do intervalo
	 * @param entity - Entidade a ser pesquisada
	 * @return A lista da Entidade retornada
	 */
	public List pesquisaPaginada(int index, Class entity){
		// Detaches every entity loaded so far, so the persistence context holds at most one page
		// at a time; entities from earlier pages are detached after this call.
		this.em.clear();
		// The entity name is the class's simple name, which is the JPA default entity name. ORDER
		// BY id gives a stable row order, so consecutive offsets neither skip nor repeat rows
		// while the data is unchanged.
		Query query = em.createQuery("From " + entity.getSimpleName() 
				+ " where anoReferencia = " 
				+ ugPadrao.getAnoReferencia() 
				+ " and mesReferencia = "
				+ ugPadrao.getMesReferencia()
				+ " ORDER BY id ");
		// The offset counts rows, not pages. index 100000 with TAMANHO_PAGINA 50000 returns rows
		// 100001 to 150000.
		query.setFirstResult(index);
		// The last page may be shorter; with 120000 rows the pages hold 50000, 50000 and 20000
		// rows.
		query.setMaxResults(TAMANHO_PAGINA);
		// Raw List; callers assign it to a typed list without a check.
		return query.getResultList();
	}

	private List<String> validarCargo() {
		return new ArrayList<String>();
	}

	/**
	 * Verifica os códigos de vantagem ou desconto iniciados em 9 que não são permitidos
	 * 
	 * @param jPBWait
	 * @param numLinhas
	 * @return Lista de inconsistência nos códigos de vantagem/desconto
	 */
	private List<String> validarCodigoVantagemDesconto(JProgressBar jPBWait,int numLinhas) {

		List<String> listaCriticas = new ArrayList<String>();

		this.em.clear();
		// LIKE '9%' already limits the result to numbers starting with 9, and a null numero never
		// matches LIKE, so getNumero in the loop is never null. The whole result is loaded at
		// once, without paging.
		List<CodigoVantagemDesconto> resultados = em.createQuery("From CodigoVantagemDesconto where numero like '9%'  and anoReferencia = "
				+ ugPadrao.getAnoReferencia() + " and mesReferencia = "
				+ ugPadrao.getMesReferencia()).getResultList();
		// Resets the local copy; the count only drives the progress text.
		numLinhas = 0;

		for(CodigoVantagemDesconto codigoVantagemDesconto:resultados){
			numLinhas++;
			String numero = codigoVantagemDesconto.getNumero();
			// The startsWith test repeats the query filter; only the four listed numbers are
			// exempt. For example 900005 or 912345 yields a message, while 900001 yields none.
			if(numero.startsWith("9") && (!numero.equals("900001") && !numero.equals("900002") &&	!numero.equals("900003") && !numero.equals("900004"))){

				quantidadeCriticas++;
				listaCriticas.add("O código de vantagem ou desconto (" 
						+ codigoVantagemDesconto.toString() + ") tem" +
						" código inválido (iniciando em 9)");
			}
			// Called for every row, flagged or not, so the progress text reflects rows read.
			contaNumLinhas(jPBWait, numLinhas, "CódigoVantagemDesconto.txt");
		}

		return listaCriticas;
	}

	/**
	 * Validação das informação de VantagemDesconto
	 * Validação feita através de pesquisa paginada.
	 * 
	 * @param jPBWait
	 * @param numLinhas
	 * @return Lista de inconsistência nos dados das vantagem/desconto
	 */
	private List<String> validarVantagemDesconto(JProgressBar jPBWait,int numLinhas) {
		List<String> listaCriticas = new ArrayList<String>();
		numLinhas = 0;
		// busca de forma paginada os registros recuperados
		boolean continuaPesquisa = true;
		// Row offset handed to pesquisaPaginada; it moves one full page forward before the current
		// page's rows are processed.
		int index = 0;
		while(continuaPesquisa){

			List<VantagemDesconto> listVantagemDesconto = pesquisaPaginada(index, VantagemDesconto.class);
			// Paging stops at the first page shorter than TAMANHO_PAGINA. With 100000 rows the third
			// query returns an empty page and ends the loop.
			continuaPesquisa = (listVantagemDesconto != null 
					&& listVantagemDesconto .size() == TAMANHO_PAGINA);
			index += TAMANHO_PAGINA;
			for(VantagemDesconto vantagemDesconto : listVantagemDesconto){
				numLinhas++;
				// Records without a code are skipped entirely and produce no message.
				if(vantagemDesconto.getCodigoVantagemDesconto() != null){
					if(vantagemDesconto.getCodigoVantagemDesconto().getObrigatorio()){
						// For a mandatory code exactly one of a positive value or a non-empty
						// justification must be present. Value 100 with justification "x" is
						// flagged, and so is a zero or null value with no justification. Value 0
						// with a justification, or value 100 without one, passes.
						// BigDecimal.compareTo returns 1 only when the value is greater than zero.
						if((vantagemDesconto.getValor() != null && vantagemDesconto.getValor().compareTo(BigDecimal.ZERO) == 1 && 
								vantagemDesconto.getJustificativa() != null && !vantagemDesconto.getJustificativa().equals(""))||
								((vantagemDesconto.getValor() == null || vantagemDesconto.getValor().compareTo(BigDecimal.ZERO) != 1) && 
										(vantagemDesconto.getJustificativa() == null || vantagemDesconto.getJustificativa().equals("")))){
							quantidadeCriticas++;
							listaCriticas.add(
									"O valor ou a justificativa da vantagem ou desconto (" + vantagemDesconto.toString() + ")  "
											+ "não está preenchido."
									);
						}
					} else {
						// For a non-mandatory code the value must be strictly positive and the
						// justification empty. The two tests are independent, so value 0 with a
						// justification produces two messages.
						if(vantagemDesconto.getValor() == null  || vantagemDesconto.getValor().compareTo(BigDecimal.ZERO) != 1){
							quantidadeCriticas++;
							listaCriticas.add(
									"O valor da vantagem ou desconto (" + vantagemDesconto.toString() + ") tem que ser "
											+ "maior que 0."
									);
						}
						if(vantagemDesconto.getJustificativa() != null && !vantagemDesconto.getJustificativa().equals("")){
							quantidadeCriticas++;
							listaCriticas.add("A vantagem ou desconto (" + vantagemDesconto.toString() + ") tem"
									+ " justificativa preenchida, porém"
									+ " esta só deve ser preenchida"
									+ " para vantagem ou desconto obrigatório com valor não preenchido."
									);
						}
					}
				}
				// Counts every row, including those whose code is null.
				contaNumLinhas(jPBWait, numLinhas, "VantagemDesconto.txt");
			}
		}

		return listaCriticas;
	}

	/**
	 * Valida os históricos funcionais da competência: primeiro as entradas repetidas,
	 * depois os registros obtidos por busca paginada
	 * 
	 * @param jPBWait
	 * @param numLinhas
	 * @return Lista de inconsistência de Histórico Funcional
	 */
	private List<String> validarHistoricoFuncional(JProgressBar jPBWait,int numLinhas) {
		List<String> listaCriticas = new ArrayList<String>();
		// One controller serves both the repeated-entry query and the existsAtoPessoal lookups
		// below.
		HistoricoFuncionalController controller = new HistoricoFuncionalController();
		numLinhas = 0;
		// segunda parte do método busca de forma paginada os registros recuperados
		boolean continuaPesquisa = true;
		int index = 0;

		// First pass over the records returned by listarServidorComEntradaRepetida, loaded at
		// once. Each gets one message unless its servidor is a pensionista or its ato is the
		// other-benefit type. The servidor and its situação funcional are assumed non-null.
		List<HistoricoFuncional> listaHistoricoEntradaRepetida = controller.listarServidorComEntradaRepetida();
		for(HistoricoFuncional historicoFuncional : listaHistoricoEntradaRepetida){
			Servidor servidor = historicoFuncional.getServidor();
			if (!(servidor.getSituacaoFuncional().getNumero() == Constantes.TIPO_SITUACAO_FUNCIONAL_PENSIONISTA)
					&& !(historicoFuncional.getAtoPessoal().getNumero() == Constantes.TIPO_ATOPESSOAL_NUMERO_OUTRO_BENEFICIO)) {
				quantidadeCriticas++;
				listaCriticas.add("O histórico funcional (" 
						+ historicoFuncional.toString()
						+ ") é inválido, pois já existe um histórico "
						+ "funcional de entrada vigente para este servidor e cargo.");
			}
		}

		// Second pass: every histórico funcional of the competence, page by page.
		while(continuaPesquisa){

			List<HistoricoFuncional> listHistoricoFuncional = pesquisaPaginada(index, HistoricoFuncional.class);
			continuaPesquisa = (listHistoricoFuncional != null
					&& listHistoricoFuncional .size() == TAMANHO_PAGINA);
			index += TAMANHO_PAGINA;
			for(HistoricoFuncional historicoFuncional : listHistoricoFuncional){
				numLinhas++;
				if(historicoFuncional != null){
					// Validar Se a data de alteração do histórico funcional e menor ou igual ao mes e ano de competencia
					if((historicoFuncional.getDataAlteracao().getYear() + 1900 > historicoFuncional.getAnoReferencia().shortValue())){
						quantidadeCriticas++;
						listaCriticas.add("O mês e ano da data de movimentação do histórico funcional (" 
								+ historicoFuncional.toString() 
								+ ") tem que ser menor ou igual ao mês e ano de competência.");
					}else if(((historicoFuncional.getDataAlteracao().getMonth()+1) > historicoFuncional.getMesReferencia().shortValue()) 
							&& (historicoFuncional.getDataAlteracao().getYear() + 1900 == historicoFuncional.getAnoReferencia().shortValue())){
						quantidadeCriticas++;
						listaCriticas.add("O mês e ano da data de movimentação do histórico funcional (" 
								+ historicoFuncional.toString() 
								+ ") tem que ser menor ou igual ao mês e ano de competência.");
					}else if((historicoFuncional.getDataAlteracao().getYear() + 1900 < 1900)){ 
						quantidadeCriticas++;
						listaCriticas.add("O ano da data de movimentação do histórico funcional (" 
								+ historicoFuncional.toString() 
								+ ") tem que ser maior que 1900.");
					}
					Servidor servidor = historicoFuncional.getServidor();
					// Situação compatibility is checked only when the vínculo type defines a
					// situação funcional; otherwise both tests below are skipped.
					if (historicoFuncional.getTipoVinculo().getSituacaoFuncional() != null) {
						// A mismatch between the servidor's situação and the one tied to the
						// vínculo type is flagged, except when the servidor's situação number is
						// 54 or the controller finds an entry-by-retirement ato for that servidor.
						if(servidor.getSituacaoFuncional().getNumero() != historicoFuncional.getTipoVinculo().getSituacaoFuncional().getNumero()){
							if (!(servidor.getSituacaoFuncional().getNumero() == 54)
									&& !controller.existeAtoPessoal(servidor,Constantes.TIPO_ATOPESSOAL_ENTRADA_POR_APOSENTADORIA)) {
								quantidadeCriticas++;
								listaCriticas.add("A situação funcional do histórico funcional (" 
										+ historicoFuncional.toString() 
										+ ") não é compativel com a situação funcional do servidor.");
							}
						}

						// Independent of the test above: a mismatch on a record whose own ato is
						// entry by retirement is flagged unless the servidor is active. One record
						// can satisfy both tests and then receives the same message twice.
						if ((servidor.getSituacaoFuncional().getNumero() != historicoFuncional
								.getTipoVinculo().getSituacaoFuncional()
								.getNumero())
								&& (Constantes.TIPO_ATOPESSOAL_ENTRADA_POR_APOSENTADORIA == historicoFuncional
								.getAtoPessoal().getNumero())
								&& !(servidor.getSituacaoFuncional().getNumero() == Constantes.TIPO_SITUACAO_FUNCIONAL_ATIVO)) {
							quantidadeCriticas++;
							listaCriticas.add("A situação funcional do histórico funcional ("
									+ historicoFuncional.toString()
									+ ") não é compativel com a situação funcional do servidor.");
						}
					}
					// A saída record must point to its entry history through
					// getHistoricoFuncional; a null link is flagged.
					if(historicoFuncional.getTipoMovimentacao().getNumero() == Constantes.TIPO_MOVIMENTACAO_SAIDA 
							&& (historicoFuncional.getHistoricoFuncional() == null)){
						quantidadeCriticas++;
						listaCriticas.add("O histórico funcional (" + historicoFuncional.toString()
								+ ") é inválido, pois não existe histórico de entrada para este ato de saída."
								);
					}

					// A missing data de óbito matters only when the ato is falecimento; for any
					// other ato nothing is reported.
					if(historicoFuncional.getDataObito() == null){
						if (historicoFuncional.getAtoPessoal().getNumero() == Constantes.TIPO_ATOPESSOAL_FALECIMENTO) {
							quantidadeCriticas++;
							listaCriticas.add("O histórico funcional (" + historicoFuncional.toString()
									+ ") é "
									+"inválido, pois a data de óbito não foi preenchida e o tipo de ato é “Falecimento”."
									);
						}
					} else {
						// The year comes from formatting the óbito's epoch milliseconds with
						// pattern yyyy in the default time zone. A year of 1900 or earlier is
						// flagged; only later years are compared with the birth date, in
						// milliseconds.
						int anoObito = Integer.parseInt((new SimpleDateFormat("yyyy").format(historicoFuncional.getDataObito().getTime())));
						if(anoObito <= 1900){
							quantidadeCriticas++;
							listaCriticas.add("O histórico funcional (" + historicoFuncional.toString()
									+ ") é "
									+"inválido, pois a data de óbito deve é menor que 1900."
									);
						} else if(historicoFuncional.getDataObito().getTime() <  historicoFuncional.getServidor().getDataNascimento().getTime()){
							quantidadeCriticas++;
							listaCriticas.add("O histórico funcional (" + historicoFuncional.toString()
									+ ") é "
									+"inválido, pois a data de óbito não é maior que a data de nascimento."
									);
						}
					}

					// descricaoOutros must be filled exactly when the ato is Outros. A missing
					// value for Outros, or a filled value for any other ato, gives one message; an
					// empty string counts as not filled.
					if( historicoFuncional.getAtoPessoal().getNumero() == Constantes.TIPO_ATOPESSOAL_OUTROS && (historicoFuncional.getDescricaoOutros() == null || historicoFuncional.getDescricaoOutros().equals(""))){
						quantidadeCriticas++;
						listaCriticas.add("O histórico funcional (" + historicoFuncional.toString()
								+ ") é inválido, pois a justificativa é obrigatória para tipo de ato 'Outros'."
								);
					} else if(historicoFuncional.getAtoPessoal().getNumero() != Constantes.TIPO_ATOPESSOAL_OUTROS  && historicoFuncional.getDescricaoOutros() != null && !historicoFuncional.getDescricaoOutros().equals("")){
						quantidadeCriticas++;
						listaCriticas.add("O histórico funcional (" + historicoFuncional.toString()
								+ ") é inválido, pois a justificativa foi preenchida para tipo de ato diferente de 'Outros'."
								);
					}
					// A new VinculoAtoPessoalController and a lookup run for every record; a null
					// or empty result means the pair of ato and vínculo type is not allowed.
					List<VinculoAtoPessoal> vinculoAtoPessoal = new VinculoAtoPessoalController().buscarVinculoAtoPessoal(historicoFuncional.getAtoPessoal(), historicoFuncional.getTipoVinculo());
					if(vinculoAtoPessoal == null || vinculoAtoPessoal.isEmpty()){
						quantidadeCriticas++;
						listaCriticas.add("O histórico funcional (" + historicoFuncional.toString()
								+ ") é inválido, pois o tipo de ato não é permitido para o tipo de vínculo."
								);
					}
				}
				// Called outside the null check, so null rows are counted too.
				contaNumLinhas(jPBWait, numLinhas, "HistoricoFuncional.txt");
			}
		}
		return listaCriticas;
	}


	/**
	 * Faz a validação dos dados da Folha de Pagamento
	 * Verificar se o ano e mês da competência da folha está adequado
	 * 
	 * @param jPBWait 
	 * @param numLinhas 
	 * @return Lista de inconsistência na validação dos dados da folha de pagamento
	 */
	private List<String> validarFolhaPagamento(JProgressBar jPBWait,int numLinhas) {
		List<String> listaCriticas = new ArrayList<String>();
		numLinhas = 0;
		// busca de forma paginada os registros recuperados
		boolean continuaPesquisa = true;
		int index = 0;
		while(continuaPesquisa){

			List<FolhaPagamento> listFolhaPagamento = pesquisaPaginada(index, FolhaPagamento.class);
			continuaPesquisa = listFolhaPagamento != null && 
					listFolhaPagamento.size() == TAMANHO_PAGINA;
			index += TAMANHO_PAGINA;
			// Fires only when the first page comes back with no rows, so an empty last page after
			// a full one (e.g. 50000 rows) adds nothing.
			if(listFolhaPagamento.isEmpty() && numLinhas == 0){
				quantidadeCriticas++;
				listaCriticas.add("Não há nenhum lançamento de folha de pagamento" +
						" para a competência atual.");
			}
			for(FolhaPagamento folhaPagamento : listFolhaPagamento){
				numLinhas++;
				if(folhaPagamento != null){
						// A null anoFolha skips the year checks; anoReferencia is assumed
						// non-null.
						if (folhaPagamento.getAnoFolha() != null && folhaPagamento.getAnoFolha().intValue() > folhaPagamento.getAnoReferencia().shortValue()) {
							quantidadeCriticas++;
							listaCriticas.add("O ano da folha (" 
									+ folhaPagamento.toString() 
									+ ") é maior que o ano de competência.");
						}
						if(folhaPagamento.getAnoFolha() != null && folhaPagamento.getAnoFolha() .intValue() < 1900){
							quantidadeCriticas++;
							listaCriticas.add("O ano da folha (" 
									+ folhaPagamento.toString() 
									+ ") é inválido.");
						}
						if(folhaPagamento.getMesFolha() != null 
								&& folhaPagamento.getAnoFolha() != null){
							// The month test applies only when the folha year is at least the
							// competence year. With competence 3/2014, a folha of 4/2013 passes,
							// 4/2014 is flagged here, and 4/2015 is flagged here and by the year
							// check above.
							if(folhaPagamento.getMesFolha().intValue() > folhaPagamento.getMesReferencia().shortValue() 
									&& folhaPagamento.getAnoFolha().intValue() >= folhaPagamento.getAnoReferencia().shortValue()){
								quantidadeCriticas++;
								listaCriticas.add("O mês da folha (" 
										+ folhaPagamento.toString() 
										+ ") é maior que o mês de competência.");
							}
						} 
			
					}
					// Counts every row; progress text changes every 1000 rows.
					contaNumLinhas(jPBWait, numLinhas, "FolhaPagamento.txt");
				}
			}

			return listaCriticas;
		}
	/**
	 * Realiza a validação do Histórico pessoal com base na competência, olhando
	 * se a data de alteração é maior que o ano de competência e se o mês da data
	 * é menor ou igual ao mês de competência
	 * 
	 * @param jPBWait
	 * @param numLinhas
	 * @return Lista de inconsistência de Histórico Pessoal
	 */
	private List<String> validarHistoricoPessoal(JProgressBar jPBWait,int numLinhas) {
		List<String> listaCriticas = new ArrayList<String>();
		numLinhas = 0;
		// busca de forma paginada os registros recuperados
		boolean continuaPesquisa = true;
		int index = 0;
		while(continuaPesquisa){

			List<HistoricoPessoal> listHistoricoPessoal = pesquisaPaginada(index, HistoricoPessoal.class);
			continuaPesquisa = listHistoricoPessoal != null && 
					listHistoricoPessoal.size() == TAMANHO_PAGINA;
			index += TAMANHO_PAGINA;
			for(HistoricoPessoal historicoPessoal : listHistoricoPessoal){
				numLinhas++;
				if(historicoPessoal != null){
					// Validar Se a data de alteração do histórico pessoal e menor ou igual ao mes e ano de competencia
					if((historicoPessoal.getDataAlteracao().getYear() + 1900 > historicoPessoal.getAnoReferencia().shortValue())){
						quantidadeCriticas++;
						listaCriticas.add("O mês e ano da data de alteração do histórico pessoal (" 
								+ historicoPessoal.toString() 
								+ ") tem que ser menor ou igual ao mês e ano de competência.");
					}else if((historicoPessoal.getDataAlteracao().getMonth()+1 > historicoPessoal.getMesReferencia().shortValue()) 
							&& (historicoPessoal.getDataAlteracao().getYear() + 1900 == historicoPessoal.getAnoReferencia().shortValue())){
						quantidadeCriticas++;
						listaCriticas.add("O mês e ano da data de alteração do histórico pessoal (" 
								+ historicoPessoal.toString() 
								+ ") tem que ser menor ou igual ao mês e ano de competência.");
					}else if((historicoPessoal.getDataAlteracao().getYear() + 1900 < 1900)){ 
						quantidadeCriticas++;
						listaCriticas.add("O ano da data de movimentação do histórico pessoal (" 
								+ historicoPessoal.toString() 
								+ ") tem que ser maior que 1900.");
					}
				}
				// Counts null rows as well, since it sits outside the null check.
				contaNumLinhas(jPBWait, numLinhas, "HistoricoPessoal.txt");
			}
		}

		return listaCriticas;
	}

	/**
	 * 
	 * Valida os servidores sem histórico pessoal ou funcional de entrada e,
	 * através de pesquisa paginada, os dados de cada servidor
	 *
	 * @param jPBWait
	 * @param numLinhas
	 * @return Lista de inconsistência de servidores
	 */
	@SuppressWarnings("unchecked")
	private List<String> validarServidor(JProgressBar jPBWait, int numLinhas) {
		// primeira parte das validações
		List<String> listaCriticas = new ArrayList<String>();
		// segunda parte do método busca de forma paginada os registros recuperados
		boolean continuaPesquisa = true;
		int index = 0;
		numLinhas = 0;

		this.em.clear();
		// Servidores of the competence with no HistoricoPessoal at all. The subquery matches by
		// servidor id only and does not filter the histórico by competence. The result is loaded
		// at once.
		List<Servidor> servidorSemHistoricoPessoal = em.createQuery("From Servidor s" 
				+ " where s.anoReferencia = "
				+ ugPadrao.getAnoReferencia()
				+ " and s.mesReferencia = " 
				+ ugPadrao.getMesReferencia() 
				+ " and not exists (select  h from HistoricoPessoal h where h.servidor.id = s.id) ").getResultList();

		// One message per servidor found, with no further checks on it.
		for(Servidor servidor : servidorSemHistoricoPessoal ){
			quantidadeCriticas++;
			listaCriticas.add("O servidor ("+ servidor.toString()+ ")" +
					" não tem nenhum registro de histórico pessoal."
					);
		}

		this.em.clear();
		// Servidores lacking a HistoricoFuncional whose movimentação is of the entry type; saída
		// histories or others do not satisfy it.
		List<Servidor> servidorSemHistoricoFuncional = em.createQuery("From Servidor s"
				+ " where s.anoReferencia = "
				+ ugPadrao.getAnoReferencia()
				+ " and s.mesReferencia = " 
				+ ugPadrao.getMesReferencia() 
				+ " and not exists (select  h from HistoricoFuncional h"
				+ " where h.servidor.id = s.id "
				+ " AND h.tipoMovimentacao.numero = "
				+ Constantes.TIPO_MOVIMENTACAO_ENTRADA 
				+ ")").getResultList();

		for(Servidor servidor : servidorSemHistoricoFuncional ){
			quantidadeCriticas++;
			listaCriticas.add("O servidor ("
					+ servidor.toString() 
					+ ")"
					+ " não tem nenhum registro de histórico funcional do tipo Entrada."
					);
		}

		// Third part: every servidor of the competence, page by page, with field-level checks.
		while(continuaPesquisa){

			List<Servidor> listServidor = pesquisaPaginada(index, Servidor.class);
			continuaPesquisa = listServidor != null && 
					listServidor.size() == TAMANHO_PAGINA;
			index += TAMANHO_PAGINA;
			for(Servidor servidor : listServidor){
				numLinhas++;
				if(servidor != null){
					if(servidor.getSituacaoFuncional() != null){
						// A pensionista must carry both the matrícula and the nome of the
						// originating servidor. The origem CPF is not required here, but it is
						// validated further down when filled.
						if(servidor.getSituacaoFuncional().getNumero() == Constantes.TIPO_SITUACAO_FUNCIONAL_PENSIONISTA 
								&& (servidor.getMatriculaServidorOrigem() == null || servidor.getMatriculaServidorOrigem().equals("")
								|| servidor.getNomeServidorOrigem() == null || servidor.getNomeServidorOrigem().equals(""))){
							quantidadeCriticas++;
							listaCriticas.add("A matrícula e o nome do servidor que originou o benefício do servidor (" 
									+ servidor.toString() 
									+ ") não foram informados."
									);
						} else if(!(servidor.getSituacaoFuncional().getNumero() == Constantes.TIPO_SITUACAO_FUNCIONAL_PENSIONISTA)
								&& !(servidor.getSituacaoFuncional().getNumero() == 3)
								&& ((servidor.getMatriculaServidorOrigem() != null && !servidor.getMatriculaServidorOrigem().equals("")) 
										|| (servidor.getNomeServidorOrigem() != null && !servidor.getNomeServidorOrigem().equals(""))
										|| (servidor.getCpfServidorOrigem() != null && !servidor.getCpfServidorOrigem().equals("")))){
							quantidadeCriticas++;
							listaCriticas.add("A matrícula, nome e CPF do servidor que originou o benefíco do servidor "
									+"(" + servidor.toString() + ") não podem ser informados."
									);
						}
					}
					// The servidor's own CPF is always passed to isCPFValido, with no null or
					// empty guard. The parent and origem CPFs below are checked only when
					// non-empty.
					if(!UtilsSagres.isCPFValido(servidor.getCpf())){
						quantidadeCriticas++;
						listaCriticas.add("O CPF informado para o servidor ("
								+ servidor.toString()
								+ ") é inválido." 
								);
					}
					if(servidor.getCpfMae() != null && !servidor.getCpfMae().equals("") && !UtilsSagres.isCPFValido(servidor.getCpfMae())){
						quantidadeCriticas++;
						listaCriticas.add("O CPF informado para a mãe do servidor (" + servidor.toString() 
								+ ") é inválido."
								);
					}
					if(servidor.getCpfPai() != null && !servidor.getCpfPai().equals("") && !UtilsSagres.isCPFValido(servidor.getCpfPai())){
						quantidadeCriticas++;
						listaCriticas.add("O CPF informado para o pai do servidor (" + servidor.toString() 
								+ ") é inválido."
								);
					}
					if(servidor.getCpfServidorOrigem() != null && !servidor.getCpfServidorOrigem().equals("") && !UtilsSagres.isCPFValido(servidor.getCpfServidorOrigem())){
						quantidadeCriticas++;
						listaCriticas.add("O CPF do servidor que originou o benefício para o servidor (" + servidor.toString() 
								+ ") é inválido."
								);
					}
					// getDataNascimento is assumed non-null; only the lower bound of the year is
					// checked here.
					if((servidor.getDataNascimento().getYear() + 1900 < 1900)){ 
						quantidadeCriticas++;
						listaCriticas.add("O ano da data de nascimento do servidor (" 
								+ servidor.toString() 
								+ ") tem que ser maior que 1900.");
					}
				}
				// Counts every row, null or not.
				contaNumLinhas(jPBWait, numLinhas, "ServidoresPensionistas.txt");
			}
		}
		return listaCriticas;
	}

	/**
	 * Validacao feita através de pesquisa paginada, 
	 * verificando a data de inclusão, data de nascimento, controle de datas de movimentação
	 * e ano de competência
	 *  
	 * @param jPBWait 
	 * @param numLinhas
	 * @return Lista de inconsistência para dependentes
	 */
	private List<String> validarDependente(JProgressBar jPBWait, int numLinhas) {
		List<String> listaCriticas = new ArrayList<String>();
		numLinhas = 0;
		// busca de forma paginada os registros recuperados
		boolean continuaPesquisa = true;
		int index = 0;

		while(continuaPesquisa){

			List<Dependente> listDependente = pesquisaPaginada(index, Dependente.class);
			continuaPesquisa = (listDependente != null) 
					&& listDependente.size() == TAMANHO_PAGINA;
			index += TAMANHO_PAGINA;
			for(Dependente dependente : listDependente){
				numLinhas++;
				if(dependente != null){
					// A null CPF is skipped, but an empty string is still passed to isCPFValido.
					if(dependente.getCpfDependente() != null && !UtilsSagres.isCPFValido(dependente.getCpfDependente())){
						quantidadeCriticas++;
						listaCriticas.add("O CPF informado para o dependente ("
								+ dependente.toString() 
								+ ") é inválido." 
								);
					}
					// The month is compared only when the birth year is at least the competence year.
					// With competence 3/2014, a birth in 5/2014 is flagged and one in 5/2013 passes.
					if(dependente.getDataNascimento().getMonth()+1 > dependente.getMesReferencia().shortValue() 
							&& dependente.getDataNascimento().getYear() + 1900 >= dependente.getAnoReferencia().shortValue()) {
						quantidadeCriticas++;
						listaCriticas.add("O mês da data de nascimento do dependente (" 
								+ dependente.toString() 
								+ ") é maior que o mês de competência.");
					}
					// Independent of the month test above, so a birth in 5/2015 under competence
					// 3/2014 yields both messages.
					if(dependente.getDataNascimento().getYear() + 1900 > dependente.getAnoReferencia().shortValue()) {
						quantidadeCriticas++;
						listaCriticas.add("O ano da data de nascimento do dependente (" 
								+ dependente.toString() 
								+ ") é maior que o ano de competência."
								);
					}

					// A year before 1900 is reported on its own and can coexist with none of the
					// upper-bound messages.
					if((dependente.getDataNascimento().getYear() + 1900 < 1900)){ 
						quantidadeCriticas++;
						listaCriticas.add("O ano da data de nascimento do dependente (" 
								+ dependente.toString() 
								+ ") tem que ser maior que 1900.");
					}
					// Fires only when the inclusion year is strictly after the competence year and
					// the month is also later. With competence 3/2014, inclusion in 5/2015 is
					// flagged while 2/2015 is not.
					if(dependente.getDataInclusao().getMonth()+1 > dependente.getMesReferencia().shortValue() 
							&& dependente.getDataInclusao().getYear()+1900 > dependente.getAnoReferencia().shortValue()) {
						quantidadeCriticas++;
						listaCriticas.add("O mês da data de nascimento do dependente (" 
								+ dependente.toString() 
								+ ") é maior que o mês de competência.");
					}
					if((dependente.getDataInclusao().getYear() + 1900 < 1900)){ 
						quantidadeCriticas++;
						listaCriticas.add("O ano da data de inclusão do dependente (" 
								+ dependente.toString() 
								+ ") tem que ser maior que 1900.");
					}
					// Uses the competence of the dependente's UnidadeGestora, not the record's own
					// fields. A later month in the same or a later year is flagged, so with 3/2014
					// an inclusion in 5/2014 is flagged and one in 5/2013 passes.
					if(dependente.getDataNascimento() != null &&
							(((dependente.getDataInclusao().getMonth()+1 > dependente.getUnidadeGestora().getMesReferencia().shortValue()) 
									&& dependente.getDataInclusao().getYear()+1900 >= dependente.getUnidadeGestora().getAnoReferencia().shortValue()))){
						quantidadeCriticas++;
						listaCriticas.add("O mês da data de inclusão do dependente (" 
								+ dependente.toString() 
								+ ") é maior que o mês de competência.");
					}
					// Also against the UnidadeGestora's year; an inclusion in 2015 under 2014 is
					// flagged here and possibly by the month test above.
					if(dependente.getDataInclusao() != null && dependente.getDataInclusao().getYear() + 1900 > dependente.getUnidadeGestora().getAnoReferencia().shortValue()){
						quantidadeCriticas++;
						listaCriticas.add("O ano da data de inclusão do dependente (" 
								+ dependente.toString() 
								+ ") é maior que o ano de competência.");
					}

					// Compares milliseconds, so an inclusion on the birth day passes unless its
					// time of day is earlier.
					if(dependente.getDataInclusao().getTime() < dependente.getDataNascimento().getTime()){
						quantidadeCriticas++;
						listaCriticas.add("A data de inclusão do dependente (" 
								+ dependente.toString()
								+ ") é menor que a data de nascimento.");
					}
				}
				// Counts every row, including nulls.
				contaNumLinhas(jPBWait, numLinhas, "Dependentes.txt");
			}
		}
		return listaCriticas;
	}

	/**
	 *  Função de contar número de linhas nos arquivos para iteração
	 *  Atualiza o progresso da Jprogress bar
	 *  
	 * @param jPBWait
	 * @param numLinhas
	 * @param nomeArquivo
	 */
	public void contaNumLinhas(JProgressBar jPBWait, int numLinhas, String nomeArquivo) {
		// Updates only on multiples of 1000. At 1000 the text becomes "Validando arquivo
		// <<Dependentes.txt>>1000 registros lidos."; rows 1 to 999 keep the step's initial text.
		// Callers increment before calling, so they never pass 0.
		if(numLinhas%1000 ==  0){
			jPBWait.setString( "Validando arquivo <<" 
					+ nomeArquivo 
					+">>" 
					+ numLinhas 
					+ " registros lidos.");
			jPBWait.repaint();
		}
	}
}
