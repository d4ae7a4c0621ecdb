/*
 * Maps one row of the TCE.CODIGO_VANTAGEM_DESCONTO table, which has a database-generated id but is
 * treated as unique by its six-character numero: the table constraint, equals, hashCode and the
 * count query all key on numero. The description, code and type fields carry fixed-width column
 * spans for the import layer, while the reference year and month are set separately. getNamedQuery
 * gives the caller an unexecuted count of rows that hold the same numero.
 * getTipoVantagemDescontoExtenso turns the numeric type into display text on each call.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import br.gov.pe.tce.sagres.importacao.AtributoSimples;
import br.gov.pe.tce.sagres.utilssagres.Constantes;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "CODIGO_VANTAGEM_DESCONTO", schema = "TCE", 
uniqueConstraints = @UniqueConstraint(columnNames = {"NU_CODIGO"}))
@NamedQueries({
@NamedQuery(name = "CodigoVantagemDesconto.orderById", query = "select e from CodigoVantagemDesconto e order by id "),
@NamedQuery(name = "CodigoVantagemDesconto.naoDeveExistir", query="select count(*) from CodigoVantagemDesconto obj where obj.numero = :numero")
})
public class CodigoVantagemDesconto extends EntityTCE implements Serializable {

    // The database assigns the value on insert (IDENTITY), so a new, unsaved instance holds the
    // int default 0.
    @Id
    @GeneratedValue(strategy=GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID_CODIGOVANTAGEMDESCONTO", nullable = false)
    private int id;

    @NotNull(message = "O ano de referência é de preenchimento obrigatório.")
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    private Short anoReferencia;

    @NotNull(message = "O mês de referência é de preenchimento obrigatório.")
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    private Short mesReferencia;

    // The span 14..113 is 100 characters wide, the same as both the length limit and the column
    // length.
    @NotNull(message = "A Descrição da vantagem ou desconto é de preenchimento obrigatório.")
    @Length(max = 100, message = "A Descrição da vantagem ou desconto deve ter no máximo 100 caracteres.")
    @Column(name = "DE_VANTAGEMDESCONTO", nullable = true, length = 100)
    @AtributoSimples(inicio = 14, fim = 113, nomeCampo = "Descrição da vantagem ou desconto")
    private String descricao;

    // The span 7..12 is inclusive and six characters wide (12 - 7 + 1), matching the length limit;
    // 07 is an octal literal whose value is 7.
    @NotNull(message = "O Código da vantagem ou desconto é de preenchimento obrigatório.")
    @Length(max = 6, message = "O Código da vantagem ou desconto deve ter no máximo 6 caractere.")
    @Column(name = "NU_CODIGO", nullable = false, length = 6)
    @AtributoSimples(inicio = 07, fim = 12, nomeCampo = "Código da vantagem ou desconto")
    private String numero;

    // A single position, 13, supplies the type; the display getter below compares it with
    // Constantes.VANTAGEM and Constantes.DESCONTO.
    @NotNull(message = "O Tipo de Lançamento é de preenchimento obrigatório.")
    @Column(name = "TP_VANTAGEMDESCONTO", nullable = true, length = 1)
    @AtributoSimples(inicio = 13, fim = 13, nomeCampo = "Tipo de Lançamento")
    private Short tipoVantagemDesconto;

    // Not persisted; the getter rebuilds its stored value on every read.
    @Transient
    private String tipoVantagemDescontoExtenso;
    
    // Primitive, so a new instance starts as false and the non-null column always receives a
    // value.
    @Column(name = "ST_OBRIGRATORIO", nullable = false)
    private boolean obrigatorio;

    /**
     * @return the anoReferencia
     */
    public Short getAnoReferencia() {
        return anoReferencia;
    }

    /**
     * @param anoReferencia the anoReferencia to set
     */
    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    /**
     * @return the descricao
     */
    public String getDescricao() {
        return descricao;
    }

    /**
     * @param descricao the descricao to set
     */
    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the mesReferencia
     */
    public Short getMesReferencia() {
        return mesReferencia;
    }

    /**
     * @param mesReferencia the mesReferencia to set
     */
    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    /**
     * @return the numero
     */
    public String getNumero() {
        return numero;
    }

    /**
     * @param numero the numero to set
     */
    public void setNumero(String numero) {
        this.numero = numero;
    }

    /**
     * @return the tipoVantagemDesconto
     */
    public Short getTipoVantagemDesconto() {
        return tipoVantagemDesconto;
    }

    /**
     * @param tipoVantagemDesconto the tipoVantagemDesconto to set
     */
    public void setTipoVantagemDesconto(Short tipoVantagemDesconto) {
        this.tipoVantagemDesconto = tipoVantagemDesconto;
    }

    /**
     * @return the tipoVantagemDescontoExtenso
     */
    public String getTipoVantagemDescontoExtenso() {
        // Resetting first means a value passed to the setter is discarded on the next read; a null
        // type, or one matching neither constant, yields the empty string.
        tipoVantagemDescontoExtenso = "";

        if (tipoVantagemDesconto != null) {
            if (tipoVantagemDesconto.shortValue() == Constantes.VANTAGEM) {
                tipoVantagemDescontoExtenso = "Vantagem";
            } else if (tipoVantagemDesconto.shortValue() == Constantes.DESCONTO) {
                tipoVantagemDescontoExtenso = "Desconto";
            }
        }

        return tipoVantagemDescontoExtenso;
    }

    /**
     * @param tipoVantagemDescontoExtenso the tipoVantagemDescontoExtenso to
     * set
     */
    public void setTipoVantagemDescontoExtenso(String tipoVantagemDescontoExtenso) {
        this.tipoVantagemDescontoExtenso = tipoVantagemDescontoExtenso;
    }

    /**
     * @return the obrigatorio
     */
    public boolean getObrigatorio() {
        return obrigatorio;
    }

    /**
     * @param obrigatorio the obrigatorio to set
     */
    public void setObrigatorio(boolean obrigatorio) {
        this.obrigatorio = obrigatorio;
    }
    
    @Override
    public String toString(){
        // Yields "numero - descricao"; a missing part prints as null.
        return this.getNumero() + " - " + this.getDescricao();
    }

    // Casts obj, so anything other than a CodigoVantagemDesconto raises ClassCastException. The
    // query is not executed here: the caller runs it and reads a count above zero when a row with
    // that numero is already stored.
    public Query getNamedQuery(Object obj, EntityManager em) {
        CodigoVantagemDesconto entity = (CodigoVantagemDesconto) obj;
        Query q;
        
        q = em.createNamedQuery("CodigoVantagemDesconto.naoDeveExistir");
        q.setParameter("numero", entity.getNumero());
        
        return q;
    }

    @Override
    public boolean equals(Object obj){
        // Equality rests on numero alone, and id and the other fields are ignored. When obj's
        // numero is null the result is false, so an instance with a null numero is not even equal
        // to itself.
        if (obj != null){
            if(obj instanceof CodigoVantagemDesconto){
                if (((CodigoVantagemDesconto)obj).getNumero() != null){
                    if(((CodigoVantagemDesconto)obj).getNumero().equals(this.getNumero())){
                        return true;
                    }            
                }            
            }
     
        }

        return false;
    }
    
    @Override
    public int hashCode() {
        // Only numero, the one field equals compares.
        int hash = 7;
        // With a null numero the hash is 13 * 7 + 0 = 91.
        hash = 13 * hash + (this.numero != null ? this.numero.hashCode() : 0);
        return hash;
    }    
}
