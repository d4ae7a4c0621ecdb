/*
 * Maps one dependant row of TCE.DEPENDENTE, linked to a Servidor, an UnidadeGestora and a
 * TipoRelacaoParentesco. Nome, dataNascimento and servidor form the natural key: the unique
 * constraint, equals, hashCode and the naoDeveExistir count query all use those three. Fields
 * carry fixed-width spans for the import layer. Simple values map directly, the relationship code
 * resolves through TipoRelacaoParentesco.numero, and transient matricula and cpf fields point at
 * the matching Servidor properties. inicializaTransientes refills those transient fields from a
 * loaded servidor, and montaIdentificadorRegistro labels a raw line using the same nome and
 * birth-date spans.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import br.gov.pe.tce.sagres.importacao.AtributoChave;
import br.gov.pe.tce.sagres.importacao.AtributoSimples;
import br.gov.pe.tce.sagres.importacao.MapeamentoDireto;
import br.gov.pe.tce.sagres.importacao.MapeamentoIndireto;

import java.text.SimpleDateFormat;
import java.util.Date;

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
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "DEPENDENTE", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"no_dependente", "dt_nascimento", "id_servidor"})})
@NamedQueries({
    @NamedQuery(name = "Dependente.orderById" , query = "select e from Dependente e order by id "),
    @NamedQuery(name = "Dependente.naoDeveExistir", query="select count(*) from Dependente obj where obj.nome = :nome and obj.servidor = :servidor and obj.dataNascimento = :dataNascimento")
})
public class Dependente extends EntityTCE {

    private static long serialVersionUID = 115649461;
    
    // The database assigns the value on insert (IDENTITY), so an unsaved instance holds 0.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @NotNull(message = "O Id do dependente é de preenchimento obrigatório.")
    @Column(name = "ID_DEPENDENTE", nullable = false)
    private int id;

    @NotNull(message = "O ano de referência do dependente é de preenchimento obrigatório.")
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    private Short anoReferencia;
    
    @NotNull(message = "O mês de referência do dependente é de preenchimento obrigatório.")
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    private Short mesReferencia;
    
    // Transient, so it is never stored in this table. The span 7..21 (15 characters) maps to
    // Servidor's matricula, and inicializaTransientes copies the value back from servidor.
    @Transient 
    @AtributoChave(inicio = 07, fim = 21, classeAlvo = Servidor.class, mapeamento = "matricula",nomeCampo="Matricula ou inscrição previdenciária")
    private String matricula;
    
    // The span 22..32 is eleven characters wide, maps to Servidor's cpf, and is likewise not
    // persisted.
    @Transient 
    @AtributoChave(inicio = 22, fim = 32, classeAlvo = Servidor.class, mapeamento = "cpf", nomeCampo="Nº do CPF do servidor ou pensionista")
    private String cpf;
    
    // The dependant's own CPF is optional (the column is nullable), and its span 33..43 is eleven
    // characters wide; the getter turns a blank value into null.
    @Length(max=11, message = "O CPF do dependente deve ter no máximo 11 caracteres.")
    @Column(name = "NU_CPF", nullable = true, length = 11)
    @AtributoSimples(inicio = 33, fim = 43, nomeCampo="CPF do dependente")
    private String cpfDependente;
    
    // The span 44..123 is 80 characters wide, equal to the length limit;
    // montaIdentificadorRegistro reads the same span as substring(43, 123).
    @NotNull(message = "O nome do dependente é de preenchimento obrigatório.")
    @Length(max=80, message = "O nome do dependente deve ter no máximo 80 caracteres.")
    @Column(name = "NO_DEPENDENTE", nullable = false, length = 80)
    @AtributoSimples(inicio = 44, fim = 123, nomeCampo="Nome do dependente")
    private String nome;
    
    // The span 124..131 is eight characters wide and is also echoed by montaIdentificadorRegistro.
    // Position 132, between this span and the inclusion date, holds the parentesco code.
    @NotNull(message = "A data de nascimento do dependente é de preenchimento obrigatório.")
    @Column(name = "DT_NASCIMENTO", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @AtributoSimples(inicio = 124, fim = 131, nomeCampo="Data Nascimento do dependente")
    private Date dataNascimento;

    // The span 133..140 is eight characters wide and follows the single-position parentesco code
    // at 132.
    @NotNull(message = "A data de inclusão do dependente é de preenchimento obrigatório.")
    @Column(name = "DT_INCLUSAO", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @AtributoSimples(inicio = 133, fim = 140, nomeCampo="Data inclusão do dependente")
    private Date dataInclusao;
    
    // Carries no import span, but the NotNull rule still requires it to be set before validation
    // passes.
    @ManyToOne(targetEntity = UnidadeGestora.class, fetch = FetchType.LAZY)
    @NotNull(message = "A unidade gestora do dependente é de preenchimento obrigatório.")
    @JoinColumn(name = "ID_UGESTORA", referencedColumnName = "ID_UGESTORA", nullable = false)
    @ForeignKey(name = "FK_DEPENDENTE_UGESTORA")
    private UnidadeGestora unidadeGestora;

    // Fetched eagerly. The one-character code at position 132 is treated as an Integer and matched
    // against TipoRelacaoParentesco.numero to find the related row.
    @ManyToOne(targetEntity = TipoRelacaoParentesco.class, fetch = FetchType.EAGER)
    @NotNull(message = "A relação de parentesco do dependente é de preenchimento obrigatório.")
    @JoinColumn(name = "ID_TIPORELACAOPARENTESCO", referencedColumnName = "ID_TIPORELACAOPARENTESCO", nullable = false)
    @ForeignKey(name = "FK_DEPENDENTE_TIPORELACAOPARENTESCO")
    @MapeamentoDireto(inicio = 132, fim = 132, mapeamento  = "numero", typeParametroMapeamento = Integer.class, classeAlvo = TipoRelacaoParentesco.class,nomeCampo="Relação de parentesco com o servidor")
    private TipoRelacaoParentesco relacaoParentesco;

    // Part of the natural key; it is marked for indirect mapping, while the transient matricula
    // and cpf fields above carry the values that point to it.
    @ManyToOne(targetEntity = Servidor.class, fetch = FetchType.LAZY)
    @NotNull(message = "O servidor do dependente é de preenchimento obrigatório.")
    @JoinColumn(name = "ID_SERVIDOR", referencedColumnName = "ID_SERVIDOR", nullable = false)
    @ForeignKey(name = "FK_DEPENDENTE_SERVIDOR")
    @MapeamentoIndireto
    private Servidor servidor;

    // Does nothing when servidor is null, leaving cpf and matricula as they were; call it after
    // loading a Dependente so the transient fields match its servidor.
    public void inicializaTransientes(){
        if(this.servidor != null){
            this.cpf = this.servidor.getCpf();
            this.matricula = this.servidor.getMatricula();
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
    
    /**
     * @return the cpfDependente
     */
    public String getCpfDependente() {
        // A null, empty or whitespace-only CPF is written back as null, so after one read a value
        // of "   " becomes null in the field itself. A non-blank value is returned untrimmed.
        if(this.cpfDependente != null && !"".equals(this.cpfDependente.trim())){
            this.cpfDependente = this.cpfDependente;
        }else{
            this.cpfDependente = null;
        }
        return cpfDependente;
    }

    /**
     * @param cpfDependente the cpfDependente to set
     */
    public void setCpfDependente(String cpfDependente) {
        this.cpfDependente = cpfDependente;
    }

    /**
     * @return the nome
     */
    public String getNome() {
        return nome;
    }

    /**
     * @param nome the nome to set
     */
    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * @return the dataNascimento
     */
    public Date getDataNascimento() {
        return dataNascimento;
    }

    /**
     * @param dataNascimento the dataNascimento to set
     */
    public void setDataNascimento(Date dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    /**
     * @return the dataInclusao
     */
    public Date getDataInclusao() {
        return dataInclusao;
    }

    /**
     * @param dataInclusao the dataInclusao to set
     */
    public void setDataInclusao(Date dataInclusao) {
        this.dataInclusao = dataInclusao;
    }

    /**
     * @return the unidadeGestora
     */
    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    /**
     * @param unidadeGestora the unidadeGestora to set
     */
    public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
        this.unidadeGestora = unidadeGestora;
    }

    /**
     * @return the relacaoParentesco
     */
    public TipoRelacaoParentesco getRelacaoParentesco() {
        return relacaoParentesco;
    }

    /**
     * @param relacaoParentesco the relacaoParentesco to set
     */
    public void setRelacaoParentesco(TipoRelacaoParentesco relacaoParentesco) {
        this.relacaoParentesco = relacaoParentesco;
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
     * @return the cpf
     */
    public String getCpf() {
        return cpf;
    }

    /**
     * @param cpf the cpf to set
     */
    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    /**
     * @return the matricula
     */
    public String getMatricula() {
        return matricula;
    }

    /**
     * @param matricula the matricula to set
     */
    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    // Requires the exact same runtime class, then compares nome, servidor (through
    // Servidor.equals) and dataNascimento, where two nulls count as equal; id and the other fields
    // are ignored.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Dependente other = (Dependente) obj;
        if ((this.nome == null) ? (other.nome != null) : !this.nome.equals(other.nome)) {
            return false;
        }
        if (this.servidor == null ? other.servidor != null : !this.servidor.equals(other.servidor)) {
            return false;
        }
        if ((this.dataNascimento == null) ? (other.dataNascimento != null) : !this.dataNascimento.equals(other.dataNascimento)) {
            return false;
        }
        return true;
    }

    // Uses the same three fields as equals, to keep the equals and hashCode contract.
    @Override
    public int hashCode() {
        // Example: with all three fields null, the hash is 67 * 67 * 67 * 7 = 2,105,341.
        int hash = 7;
        hash = 67 * hash + (this.nome != null ? this.nome.hashCode() : 0);
        hash = 67 * hash + (this.servidor != null ? this.servidor.hashCode() : 0);
        hash = 67 * hash + (this.dataNascimento != null ? this.dataNascimento.hashCode() : 0);
        return hash;
    }
    
    // Casts obj to Dependente, so any other type raises ClassCastException, then binds the three
    // natural-key values. The caller runs the count, which is above zero when a matching dependant
    // is already stored.
    public Query getNamedQuery(Object obj, EntityManager em) {
        Dependente entity = (Dependente)obj;
        Query q = em.createNamedQuery("Dependente.naoDeveExistir");
        q.setParameter("nome", entity.getNome());
        q.setParameter("dataNascimento", entity.getDataNascimento());
        q.setParameter("servidor", entity.getServidor());
        return q;
    }

    public String montaIdentificadorRegistro(String row){
        try{
            // substring is zero-based and end-exclusive, so (43, 123) returns positions 44..123,
            // the nome span, and (123, 131) returns 124..131, the birth-date span, both untrimmed.
            return " Id: Nome Dependente " + row.substring(43, 123) + ", Data de Nascimento " + row.substring(123, 131);
        }catch(Exception ex){
            // A line shorter than 131 characters raises StringIndexOutOfBoundsException, and a
            // null line raises NullPointerException. In either case the whole line is reported
            // instead, as "null" for a null line.
            return "Linha do Arquivo [" + row + "]";
        }

    }

    @Override
    public String toString(){
        // Formats the birth date as day/month/four-digit year, for example 05/03/2010.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        // Calls getCpf on servidor, so an instance without a servidor cannot be printed and throws
        // NullPointerException.
        return "Servidor: " + this.getServidor().getCpf() + " - Nome: " + this.getNome() + " - Data Nascimento: " + dateFormat.format(this.getDataNascimento());

    }
}
