/*
 * JPA entity for one payroll record: a Servidor in a Cargo, for a folha type, month and year. It
 * is filled from a fixed-width text line, using the character spans declared in the import
 * annotations. The transient matricula, numeroCargo and cpf fields hold key text that names
 * Servidor or Cargo as its target class, and inicializaTransientes copies those values back from
 * loaded associations. The duplicate check in getNamedQuery, the equals method and the table's
 * unique constraint all use the same five attributes. Totals are derived on demand from the
 * VantagemDesconto list.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import br.gov.pe.tce.sagres.importacao.AtributoChave;
import br.gov.pe.tce.sagres.importacao.AtributoSimples;
import br.gov.pe.tce.sagres.importacao.MapeamentoDireto;
import br.gov.pe.tce.sagres.importacao.MapeamentoIndireto;
import br.gov.pe.tce.sagres.utilssagres.Constantes;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;

import java.math.BigDecimal;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint covers the same five columns that the naoDeveExistir query filters on, so
 * a record that passes that count query should not break this constraint.
 */
@Entity
@Table(schema = "TCE", name = "FOLHA_PAGAMENTO", uniqueConstraints = {
        @UniqueConstraint(columnNames = {"id_Servidor", "id_Cargo", "id_TipoFolha", "dt_MesFolha", "dt_AnoFolha"})})
@NamedQueries({
        // Lists every payroll record ordered by its generated id.
        @NamedQuery(name = "FolhaPagamento.orderById", query = "select e from FolhaPagamento e order by id "),
        @NamedQuery(name = "FolhaPagamento.naoDeveExistir", query = "select count(*) from FolhaPagamento obj where obj.servidor = :servidor and obj.cargo = :cargo and obj.tipoFolha = :tipoFolha and obj.mesFolha = :mesFolha and obj.anoFolha = :anoFolha")
})
public class FolhaPagamento extends EntityTCE {

   private static long serialVersionUID = 115649461L;
   // The database assigns the id on insert (IDENTITY), so a new entity holds 0 until it is
   // persisted.
   @Id
   @GeneratedValue(strategy = GenerationType.IDENTITY)
   @NotNull(message = "O Id é de preenchimento obrigatório.")
   @Column(name = "ID_FOLHAPAGAMENTO", nullable = false)
   private int id;
   
   // Not persisted; positions 7 to 21 of the line give the value that the matricula attribute of
   // Servidor is matched against.
   @Transient
   @AtributoChave(
           inicio = 7, fim = 21, classeAlvo = Servidor.class, mapeamento = "matricula", nomeCampo = "Matricula ou inscrição previdenciária")
   private String matricula;
   
   // Not persisted; positions 22 to 29 hold the code matched against Cargo.numero.
   @Transient
   @AtributoChave(
           inicio = 22, fim = 29, classeAlvo = Cargo.class, mapeamento = "numero", nomeCampo = "Código de identificação do cargo função ou emprego")
   private String numeroCargo;
   
   // A second key for Servidor, read from positions 30 to 40, the span that
   // montaIdentificadorRegistro also reports.
   @Transient
   @AtributoChave(
           inicio = 30, fim = 40, classeAlvo = Servidor.class, mapeamento = "cpf", nomeCampo = "Nº do CPF do servidor ou pensionista")
   private String cpf;

   // Has no import annotation, so other code must set it before persisting, or the @NotNull check
   // rejects the entity.
   @NotNull(message = "O ano de referência é de preenchimento obrigatório.")
   @Column(name = "DT_ANOREFERENCIA", nullable = false)
   private Short anoReferencia;

   @NotNull(message = "O mês de referência é de preenchimento obrigatório.")
   @Column(name = "DT_MESREFERENCIA", nullable = false)
   private Short mesReferencia;

   // Values outside 1 to 12 fail bean validation, so a line with month 13 is rejected.
   @Range(min = 1, max = 12, message = "O mês informado é inválido")
   @NotNull(message = "O mês da folha é de preenchimento obrigatório.")
   @Column(name = "DT_MESFOLHA", nullable = false)
   @AtributoSimples(inicio = 41, fim = 42, nomeCampo = "Mês folha")
   private Integer mesFolha;

   // Only the years 2000 to 2020 pass validation; a line carrying 2021 fails with the "ano
   // informado é inválido" message.
   @Range(min = 2000, max = 2020, message = "O ano informado é inválido")
   @NotNull(message = "O ano da folha é de preenchimento obrigatório.")
   @Column(name = "DT_ANOFOLHA", nullable = false)
   @AtributoSimples(inicio = 43, fim = 46, nomeCampo = "Ano folha")
   private Integer anoFolha;

   // The column is non-nullable but there is no @NotNull or import annotation, so a missing value
   // surfaces only as a database error on insert.
   @ManyToOne(fetch = FetchType.LAZY, targetEntity = UnidadeGestora.class)
   @JoinColumn(name = "ID_UGESTORA", referencedColumnName = "ID_UGESTORA", nullable = false)
   @ForeignKey(name = "FK_FOLHAPAGAMENTO_UGESTORA")
   private UnidadeGestora unidadeGestora;

   // Carries no positions of its own, unlike tipoFolha; the transient matricula and cpf fields
   // name Servidor as their target class.
   @NotNull(message = "O servidor é de preenchimento obrigatório.")
   @ManyToOne(fetch = FetchType.LAZY, targetEntity = Servidor.class)
   @JoinColumn(name = "ID_SERVIDOR", referencedColumnName = "ID_SERVIDOR", nullable = false)
   @ForeignKey(name = "FK_FOLHAPAGAMENTO_SERVIDOR")
   @MapeamentoIndireto
   private Servidor servidor;

   // Like servidor, this has no span of its own; numeroCargo is the transient field that targets
   // Cargo.
   @NotNull(message = "O cargo é de preenchimento obrigatório.")
   @ManyToOne(fetch = FetchType.LAZY, targetEntity = Cargo.class)
   @JoinColumn(name = "ID_CARGO", referencedColumnName = "ID_CARGO", nullable = false)
   @ForeignKey(name = "FK_FOLHAPAGAMENTO_CARGO")
   @MapeamentoIndireto
   private Cargo cargo;

   // The single character at position 47 is parsed as an Integer and matched against
   // TipoFolha.numero.
   @NotNull(message = "O tipo de folha é de preenchimento obrigatório.")
   @ManyToOne(fetch = FetchType.LAZY, targetEntity = TipoFolha.class)
   @JoinColumn(name = "ID_TIPOFOLHA", referencedColumnName = "ID_TIPOFOLHA", nullable = false)
   @ForeignKey(name = "FK_FOLHAPAGAMENTO_TIPOFOLHA")
   @MapeamentoDireto(inicio = 47, fim = 47, mapeamento = "numero", typeParametroMapeamento = Integer.class, classeAlvo = TipoFolha.class, nomeCampo = "Tipo de folha")
   private TipoFolha tipoFolha;

   // The single character at position 48 is parsed as an Integer and matched against
   // TipoFonteRecurso.numero.
   @NotNull(message = "O tipo de fonte de recurso é de preenchimento obrigatório.")
   @ManyToOne(fetch = FetchType.LAZY, targetEntity = TipoFonteRecurso.class)
   @JoinColumn(name = "ID_TIPOFONTERECURSO", referencedColumnName = "ID_TIPOFONTERECURSO", nullable = false)
   @ForeignKey(name = "FK_FOLHAPAGAMENTO_TIPOFONTERECURSO")
   @MapeamentoDireto(inicio = 48, fim = 48, mapeamento = "numero", typeParametroMapeamento = Integer.class, classeAlvo = TipoFonteRecurso.class, nomeCampo = "Tipo de fonte de recurso")
   private TipoFonteRecurso fonteRecurso;

   // Three characters, positions 49 to 51, so the highest weekly load the line can express is 999.
   @NotNull(message = "A carga horária é de preenchimento obrigatório.")
   @Column(name = "NU_CARGAHORARIA", nullable = false)
   @AtributoSimples(inicio = 49, fim = 51, nomeCampo = "Carga horária semanal")
   private Integer cargaHoraria;

   // Sixteen characters, positions 52 to 67; the next field starts at 68.
   @NotNull(message = "A base de cálculo da contribuição previdenciária é de preenchimento obrigatório.")
   @Column(name = "VL_BASECONTRIPREV", nullable = false)
   @AtributoSimples(inicio = 52, fim = 67, nomeCampo = "Base de cálculo da contribuição previdenciária")
   private BigDecimal bcContribPrevidenciaria;
   
   @NotNull(message = "A base de cálculo do imposto de renda é de preenchimento obrigatório.")
   @Column(name = "VL_BASEIR", nullable = false)
   @AtributoSimples(inicio = 68, fim = 83, nomeCampo = "Base de cálculo do imposto de renda")
   private BigDecimal bcImpostoRenda;
   
   // Owned by VantagemDesconto.folha; because of REMOVE cascading, deleting this record also
   // deletes its advantage and discount rows.
   @OneToMany(mappedBy = "folha",cascade = CascadeType.REMOVE)
   private List<VantagemDesconto> vantagemDescontoList;

   public static long getSerialVersionUID() {
      return serialVersionUID;
   }

   public static void setSerialVersionUID(long aSerialVersionUID) {
      serialVersionUID = aSerialVersionUID;
   }

   // Refills the transient key fields from the associations, for entities loaded from the database
   // where those fields were never read from a line. A null association leaves its fields
   // unchanged; with lazy fetching, the getters may trigger a load.
   @Override
   public void inicializaTransientes() {
      if (cargo != null) {
         numeroCargo = cargo.getNumero();
      }
      if (servidor != null) {
         cpf = servidor.getCpf();
         matricula = servidor.getMatricula();
      }
   }
   
   public int getId() {
      return id;
   }

   public void setId(int id) {
      this.id = id;
   }

   public Short getAnoReferencia() {
      return anoReferencia;
   }

   public void setAnoReferencia(Short anoReferencia) {
      this.anoReferencia = anoReferencia;
   }

   public Short getMesReferencia() {
      return mesReferencia;
   }

   public void setMesReferencia(Short mesReferencia) {
      this.mesReferencia = mesReferencia;
   }

   public Integer getAnoFolha() {
      return anoFolha;
   }

   public void setAnoFolha(Integer anoFolha) {
      this.anoFolha = anoFolha;
   }

   public Integer getMesFolha() {
      return mesFolha;
   }

   public void setMesFolha(Integer mesFolha) {
      this.mesFolha = mesFolha;
   }

   public UnidadeGestora getUnidadeGestora() {
      return unidadeGestora;
   }

   public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
      this.unidadeGestora = unidadeGestora;
   }

   public TipoFonteRecurso getFonteRecurso() {
      return fonteRecurso;
   }

   public void setFonteRecurso(TipoFonteRecurso fonteRecurso) {
      this.fonteRecurso = fonteRecurso;
   }

   public String getMatricula() {
      return matricula;
   }

   public void setMatricula(String matricula) {
      this.matricula = matricula;
   }

   public String getNumeroCargo() {
      return numeroCargo;
   }

   public void setNumeroCargo(String numeroCargo) {
      this.numeroCargo = numeroCargo;
   }

   public String getCpf() {
      return cpf;
   }

   public void setCpf(String cpf) {
      this.cpf = cpf;
   }

   public Servidor getServidor() {
      return servidor;
   }

   public void setServidor(Servidor servidor) {
      this.servidor = servidor;
   }

   public Cargo getCargo() {
      return cargo;
   }

   public void setCargo(Cargo cargo) {
      this.cargo = cargo;
   }

   public Integer getCargaHoraria() {
      return cargaHoraria;
   }

   public void setCargaHoraria(Integer cargaHoraria) {
      this.cargaHoraria = cargaHoraria;
   }

   @Override
   public Query getNamedQuery(Object obj, EntityManager em) {
      // The cast throws ClassCastException for any other type. The query returns a count of
      // existing rows with the same servidor, cargo, tipoFolha, month and year, so a count above
      // zero means this record would repeat one already stored.
      FolhaPagamento entity = (FolhaPagamento) obj;
      Query q = em.createNamedQuery("FolhaPagamento.naoDeveExistir");
      q.setParameter("servidor", entity.getServidor());
      q.setParameter("cargo", entity.getCargo());
      q.setParameter("tipoFolha", entity.getTipoFolha());
      q.setParameter("mesFolha", entity.getMesFolha());
      q.setParameter("anoFolha", entity.getAnoFolha());
      return q;
   }
   
   @Override
   public boolean equals(Object obj) {
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }
      final FolhaPagamento other = (FolhaPagamento) obj;
      // The reference check comes first, so two null years count as equal; otherwise
      // Integer.equals compares the values.
      if (this.anoFolha != other.anoFolha && (this.anoFolha == null || !this.anoFolha.equals(other.anoFolha))) {
         return false;
      }
      if (this.mesFolha != other.mesFolha && (this.mesFolha == null || !this.mesFolha.equals(other.mesFolha))) {
         return false;
      }
      if (this.tipoFolha == null ? other.tipoFolha != null : !this.tipoFolha.equals(other.tipoFolha)) {
         return false;
      }
      if (this.cargo != other.cargo && (this.cargo == null || !this.cargo.equals(other.cargo))) {
         return false;
      }
      if (this.servidor != other.servidor && (this.servidor == null || !this.servidor.equals(other.servidor))) {
         return false;
      }
      return true;
   }

   @Override
   public String montaIdentificadorRegistro(String row) {
      try {
         return " Id: CPF Servidor " + row.substring(29, 40) + ", mês " + row.substring(40, 42) + ", ano " + row.substring(42, 46);
      } catch (Exception ex) {
         return "Linha do Arquivo [" + row + "]";
      }
   }

   @Override
   public String toString() {
      // Dereferences servidor directly, so it requires servidor to be set; month and year print as
      // "null" when absent.
      return "Servidor: " + this.getServidor().getCpf() + " mês: " + this.getMesFolha() + " ano:" + this.getAnoFolha();
   }

   public TipoFolha getTipoFolha() {
      return tipoFolha;
   }

   public void setTipoFolha(TipoFolha tipoFolha) {
      this.tipoFolha = tipoFolha;
   }

   public BigDecimal getBcContribPrevidenciaria() {
      return bcContribPrevidenciaria;
   }
   
   // Returns an empty string rather than formatting when no base is set.
   public String getBcContribPrevidenciariaFormatada(){
      if(this.getBcContribPrevidenciaria() != null)
         return UtilsSagres.formataMonetario(this.getBcContribPrevidenciaria().toString());
      return "";
   }

   public void setBcContribPrevidenciaria(BigDecimal bcContribPrevidenciaria) {
      this.bcContribPrevidenciaria = bcContribPrevidenciaria;
   }

   public BigDecimal getBcImpostoRenda() {
      return bcImpostoRenda;
   }

   public void setBcImpostoRenda(BigDecimal bcImpostoRenda) {
      this.bcImpostoRenda = bcImpostoRenda;
   }

   // Same null handling as the social security base: an empty string when no income tax base is
   // set.
   public String getBcImpostoRendaFormatado(){
       if(this.getBcImpostoRenda() != null)
         return UtilsSagres.formataMonetario(this.getBcImpostoRenda().toString());
      return "";
   }
   
   public List<VantagemDesconto> getVantagemDescontoList() {
      return vantagemDescontoList;
   }

   public void setVantagemDescontoList(List<VantagemDesconto> vantagemDescontoList) {
      this.vantagemDescontoList = vantagemDescontoList;
   }

   // Yields text such as "3/2014", with no zero padding; unset values print as "null".
   public String getMesAno() {
      return this.getMesFolha() + "/" + this.getAnoFolha();
   }
   
   // Tipo 2 = desconto, tipo 1 = vantagem
   public BigDecimal getTotalDescontos() {
      // The list must be non-null, since iterating a null list throws. Null entries are skipped
      // and a null value counts as zero. For discounts of 100.00, null and 50.25, the result is
      // 150.25.
      BigDecimal total = BigDecimal.ZERO;
      for(VantagemDesconto vd : this.getVantagemDescontoList()){
         if(vd != null && vd.getCodigoVantagemDesconto().getTipoVantagemDesconto().shortValue() == Constantes.DESCONTO){
            total = total.add(vd.getValor() == null ? BigDecimal.ZERO : vd.getValor());
         }                  
      }      
      return total;
   }
   
   // Mirrors getTotalDescontos but keeps only entries of type VANTAGEM; with no matching entries
   // it returns zero.
   public BigDecimal getTotalVantagens() {
      BigDecimal total = BigDecimal.ZERO;
      for(VantagemDesconto vd : this.getVantagemDescontoList()){
         if(vd != null && vd.getCodigoVantagemDesconto().getTipoVantagemDesconto().shortValue() == Constantes.VANTAGEM){
            total = total.add(vd.getValor() == null ? BigDecimal.ZERO : vd.getValor());
         }                  
      }      
      return total;
   }
   
   // Computed as vantagens minus descontos, so the result can be negative. With 3000.00 in
   // advantages and 450.00 in discounts it gives 2550.00; the list is walked twice, once by each
   // total.
   public BigDecimal getRemuneracaoLiquida() {
      BigDecimal total = BigDecimal.ZERO;
      total = total.add(this.getTotalVantagens());
      total = total.subtract(this.getTotalDescontos());
      return total;
   }
}
