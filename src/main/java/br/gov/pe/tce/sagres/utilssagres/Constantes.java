/*
 * Shared integer codes for movement type, functional situation, personnel act type and pay item
 * kind (1 earning, 2 deduction), plus the reference year as a string. Declared in an interface,
 * every field is implicitly public, static and final. The movement codes are boxed Integers, while
 * the others are primitive ints.
 */
package br.gov.pe.tce.sagres.utilssagres;

public interface Constantes {
 
    public static final Integer TIPO_MOVIMENTACAO_ENTRADA = 1;
    public static final Integer TIPO_MOVIMENTACAO_SAIDA = 2;
    public static final Integer TIPO_MOVIMENTACAO_ENTRADA_E_SAIDA = 3;
    public static final Integer TIPO_MOVIMENTACAO_OUTRO = 4;
    
    public static final int TIPO_SITUACAO_FUNCIONAL_PENSIONISTA = 2;
    public static final int TIPO_SITUACAO_FUNCIONAL_ATIVO = 0;
    
    public static final int TIPO_ATOPESSOAL_NUMERO_OUTRO_BENEFICIO = 21;
    public static final int TIPO_ATOPESSOAL_FALECIMENTO = 11;
    public static final int TIPO_ATOPESSOAL_RESERVA = 6;
    public static final int TIPO_ATOPESSOAL_REFORMA = 7;
    public static final int TIPO_ATOPESSOAL_ENTRADA_POR_APOSENTADORIA = 54;
    public static final int TIPO_ATOPESSOAL_OUTROS = 99;
    
    public static final int VANTAGEM = 1;
    public static final int DESCONTO = 2;
    
    public static final String ANO_VIGENCIA = "2014";
    
}
