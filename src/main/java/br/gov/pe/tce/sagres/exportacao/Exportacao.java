package br.gov.pe.tce.sagres.exportacao;

import br.gov.pe.tce.sagres.entity.v2014.ClasseExportacao;
import br.gov.pe.tce.sagres.entity.v2014.EntityTCE;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestora;
import br.gov.pe.tce.sagres.importacao.ArquivoTexto;
import br.gov.pe.tce.sagres.importacao.AtributoChave;
import br.gov.pe.tce.sagres.importacao.MapeamentoIndireto;
import br.gov.pe.tce.sagres.importacao.Somar;
import br.gov.pi.tce.sagres.utils.OperadorRC4;
import br.gov.pi.tce.sagres.utils.Zipper;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipException;

import javax.persistence.EntityManager;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NoResultException;
import javax.persistence.Transient;
import javax.swing.JProgressBar;

import org.apache.log4j.Logger;

/**
 * Classe Utilizada para exportar as informações do sistema para XML.
 */
public class Exportacao {

    /**
     * Tamanho do bloco a ser processado por vez.
     */
    public static final int TAMANHO_BLOCO_PROCESSAMENTO = 3000;
    
    /**
     * Conexão com o banco.
     */
    private EntityManager entityManager;
    /**
     * Diretório Exportação
     */
    private File diretorioExportacao;
    /**
     * Lista de Strings com o Log dos Processos.
     */
    private List<String> listaLog;
    /**
     * Lista com as Classes Exportação.
     */
    private List<ClasseExportacao> listaTabelas;
    /**
     * Classe XStream.
     */
    private XStream xStream;
    /**
     * Prefixo das Views. Utilizado no Processamento das Views.
     */
    private String prefixo = "View";
    /**
     * Unidade Gestora.
     */
    private UnidadeGestora unidadeGestora;
    /**
     * Arquivos XML gravados por esta exportação.
     */
    private List<File> arquivosGerados = new ArrayList<File>();
    
    /**
     * The system's file.separator. It builds the per-class XML file names, the zip paths and the
     * directory listings.
     */
    private final String SEPARADOR_DIRETORIO = System.getProperty("file.separator");

    /**
     * Senha Utilizada para criptografar os dados exportados
     */
    public static final String SENHA_ZIP_EXPORTACAO = "<SENHA_ZIP_EXPORTACAO>";

    /**
     * Logger da Classe.
     */
    private Logger log = Logger.getLogger(Exportacao.class);

    /**
     * Construtor Default
     * @param em Conexão com o banco dos Dados utilizado.
     * @param diretorioExportacao diretório onde os arquivos são gerados.
     * @param unidadeGestora unidade Gestora.
     */
    public Exportacao(EntityManager em, File diretorioExportacao, UnidadeGestora unidadeGestora) {
        xStream = new XStream();
        entityManager = em;
        this.diretorioExportacao = diretorioExportacao;
        listaLog = new ArrayList<>();
        listaTabelas = getClassesExportacao();
        this.unidadeGestora = unidadeGestora;

        // The constructor leaves a fresh transaction open. listaTabelas has already been read
        // before this reset.
        if (entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().rollback();
        }
        entityManager.getTransaction().begin();
    }

    
        /**
	 * Utilizado para realizar a Exportação através da Linha de Comando.
	 * @throws Exception
	 */
	public void processar() throws Exception {
		
		//Processa cada uma das Classes de Exportação
		for (ClasseExportacao c : this.getListaTabelas()) {
			System.out.print(c.getNomeClasse());
			this.log("   ");
			this.log("Gerando arquivo " + c.getNomeClasse() + ".xml");
                        this.exportarView(c);                        		
		}		
                
                // Only the .xml files written by this run are collected. compacta then zips them and
                // deletes the originals.
                List<File> arquivos = Arrays.asList(recuperarArquivos());
                
		//Compacta os Arquivos 
		File arquivoCompactado = this.compactar(arquivos);

		//Gera o Arquivo de HASH.
		File arquivoHash = this.geraHash(arquivoCompactado);

		//Cria Zip contendo os arquivos compactado e o HASH.
		Zipper zip = new Zipper();

		// dados.zip receives exactly two entries, arquivos.zip and then hash.txt.
		File dados = new File(this.diretorioExportacao.getAbsolutePath() + SEPARADOR_DIRETORIO + "dados.zip");
		File[] files = new File[2];
		files[0] = arquivoCompactado;
		files[1] = arquivoHash;
		try {
			zip.criarZip(dados, files);
			zip.fecharZip();
			// The final archive name is codigoUG, the month padded to two digits, the year and
			// "FP.zip". For codigoUG 201, month 3 and year 2014 it is 201032014FP.zip. The path of
			// dados.zip and SENHA_ZIP_EXPORTACAO are passed along with it.
			zip.addPasswordAndClose(
					this.diretorioExportacao.getAbsolutePath() + SEPARADOR_DIRETORIO + 
					this.unidadeGestora.getCodigoUG() + 
					(this.unidadeGestora.getMesReferencia().shortValue() > 9 ? this.unidadeGestora.getMesReferencia() :"0" + this.unidadeGestora.getMesReferencia() ) + 
					this.unidadeGestora.getAnoReferencia() + 
					"FP.zip",dados.getAbsolutePath(), Exportacao.SENHA_ZIP_EXPORTACAO);
		} catch (ZipException ex) {
			this.log("  ");
			this.log("Não foi possível gerar o arquivo com os dados da exportação.");
			this.log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
			// The caught exception is dropped and the new one has an empty message, so the only
			// explanation left is in listaLog.
			throw new Exception("");
		} catch (IOException ex) {
			this.log("  ");
			this.log("Não foi possível gerar o arquivo com os dados da exportação.");
			this.log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
			throw new Exception("");
		}

		//Apaga o Arquivo HASH e o ZIP com o XML.
		arquivoHash.delete();
		arquivoCompactado.delete();
	}

	/**
	 * Utilizado para realizar a Exportação através da interface Gráfica.
	 * @param jPBWait
	 * @throws Exception 
	 */
	public void processar(JProgressBar jPBWait) throws Exception {
		
		System.out.println("================================= Início da exportação: " + GregorianCalendar.getInstance().getTime());

		//Processa cada uma das Classes de Exportação
		for (ClasseExportacao c : this.getListaTabelas()) {			
			System.out.print("Exportando dados <<" + c.getNomeClasse() + ">>");
			// The bar only shows the class name; its value is never advanced.
			jPBWait.setString("Exportando dados <<" + c.getNomeClasse() + ">>");
			jPBWait.repaint();

			this.log("   ");
			this.log("Gerando arquivo " + c.getNomeClasse() + ".xml");
			this.exportarView(c);
		}		

		System.out.println("================================= Fim da exportação: " + GregorianCalendar.getInstance().getTime());


		List<File> arquivos = Arrays.asList(recuperarArquivos());
                
		//Compacta os Arquivos 
		File arquivoCompactado = this.compactar(arquivos);

		//Gera o Arquivo de HASH.
		File arquivoHash = this.geraHash(arquivoCompactado);

		//Cria Zip contendo os arquivos compactado e o HASH.
		Zipper zip = new Zipper();
		File dados = new File(this.diretorioExportacao.getAbsolutePath() + SEPARADOR_DIRETORIO + "dados.zip");
		File[] files = new File[2];
		files[0] = arquivoCompactado;
		files[1] = arquivoHash;
		try {
			zip.criarZip(dados, files);
			zip.fecharZip();

			zip.addPasswordAndClose(
					this.diretorioExportacao.getAbsolutePath() + SEPARADOR_DIRETORIO + 
					this.unidadeGestora.getCodigoUG() + 
					(this.unidadeGestora.getMesReferencia().shortValue() > 9 ? this.unidadeGestora.getMesReferencia() :"0" + this.unidadeGestora.getMesReferencia() ) + 
					this.unidadeGestora.getAnoReferencia() + 
					"FP.zip",dados.getAbsolutePath(), Exportacao.SENHA_ZIP_EXPORTACAO);
		} catch (ZipException ex) {
			this.log("  ");
			this.log("Não foi possível gerar o arquivo com os dados da exportação.");
			this.log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
			throw new Exception("");
		} catch (IOException ex) {
			this.log("  ");
			this.log("Não foi possível gerar o arquivo com os dados da exportação.");
			this.log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
			throw new Exception("");
		}

		//Apaga o Arquivo HASH, o ZIP com o XML e o dados.zip, que não tem senha.
		arquivoHash.delete();
		arquivoCompactado.delete();
		dados.delete();
	}

    	
    /**
     * Utilizado para gravar o arquivo XML no sistema de arquivos.
     * @param classeExportacao classe a ser exportada.
     * @param xml Dados Serializados.
     * @param sequencial número sequencial do arquivo.
     * @return arquivo gravado
     */
    private File gravarArquivoXml(ClasseExportacao classeExportacao, String xml, int sequencial) {
        
        {
            try {

                // Only the first file of a class clears older files. The filter matches the class
                // name followed by digits and the "xml" extension, so Servidor1.xml and
                // Servidor2.xml are removed before Servidor1.xml is written, and ServidorCargo1.xml
                // is kept.
                if(sequencial == 1){
                    this.removeArquivos(classeExportacao.getNomeClasse());
                }                

                File file = new File(this.diretorioExportacao.getAbsolutePath()
                        + SEPARADOR_DIRETORIO + classeExportacao.getNomeClasse() + sequencial + ".xml");

                // A new file is written as ISO-8859-1 bytes. An existing one is appended through
                // FileWriter, which uses the platform default charset.
                if (!file.exists()) {
                    FileOutputStream fs = new FileOutputStream(file);

                    fs.write(xml.getBytes("ISO-8859-1"));
                    fs.flush();
                    fs.close();
                }
                else{
                    BufferedWriter out = new BufferedWriter(new FileWriter(file,true));
                    out.write(xml);
                    out.close();
                }

                return file;
            } catch (IOException ex) {
                this.log.error("Erro ao abrir arquivo "+ classeExportacao.getNomeClasse() + ".xml", ex);                
                // The failure ends the export of the class, and exportarView passes it on.
                throw new RuntimeException("Não foi possível gravar o arquivo " + classeExportacao.getNomeClasse() + sequencial + ".xml.", ex);
            }
        }
        
    }

    /**
     * Utilizado para compactar os arquivos.
     * @param arquivos Lista de arquivos a serem compactados
     * @return Arquivo Compactado.
     */
    private File compactar(List<File> arquivos) throws Exception {
        try {
            // compacta deletes the source XML files after zipping, and a failure deletes them here
            // too, so they are removed either way. A failure ends the export, explained in the log.
            return this.compacta(arquivos, this.diretorioExportacao.getAbsolutePath() + SEPARADOR_DIRETORIO);
        } catch (ZipException ex) {
            this.log("  ");
            this.log("Não foi possível gerar o arquivo com os dados da exportação.");
            this.log("  ");
            this.log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            this.apagarArquivos(arquivos);
            throw new Exception("");
        } catch (IOException ex) {
            this.log("  ");
            this.log("Não foi possível gerar o arquivo com os dados da exportação.");
            this.log("  ");
            this.log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            this.apagarArquivos(arquivos);
            throw new Exception("");
        }
    }

    /**
     * Função Utilizada para calcular o valor do HASH a partir de um ZIP.
     * @param arquivoZip Arquivo a ser lido.
     * @return Arquivo de HASH
     */
    private File geraHash(File arquivoZip) {
		try {
			File saida = new File(this.diretorioExportacao.getAbsolutePath() + SEPARADOR_DIRETORIO + "hash.txt");
			// The digest covers the bytes of arquivos.zip as they are at this moment, so any later
			// change to that file makes hash.txt stale.
			byte[] arq = OperadorRC4.getBytesFromFile(arquivoZip);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] resultado = md5.digest(arq);
			String hash = converteMd5(resultado);
			ArquivoTexto arqTexto = new ArquivoTexto(saida);
			arqTexto.gravar(hash);
			return saida;
		} catch (NoSuchAlgorithmException ex) {            
			// MD5 must be supported by every Java platform, so this branch is not expected to run;
			// it returns null without logging.
			return null;
		} catch (IOException ex) {
			this.log("  ");
			this.log("Não foi possível gerar o arquivo Hash com os dados da exportação.");
			this.log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
			return null;
		}
	}

    /**
     * Converte o digest MD5 em texto hexadecimal.
     * @param codigo digest MD5.
     */
    private String converteMd5(byte[] codigo) {
        String hexDigits = "0123456789abcdef";
        StringBuffer sbuffer = new StringBuffer();

        // An MD5 digest is 16 bytes, so the loop covers all of it and yields 32 lowercase hex
        // characters. The mask turns a signed byte into 0–255: byte -85 becomes 171, written as
        // 'a' (171/16 = 10) and 'b' (171%16 = 11).
        for (int i = 0; i < 16; i++) {
            int j = codigo[i] & 0xFF;
            sbuffer.append(hexDigits.charAt(j / 16));
            sbuffer.append(hexDigits.charAt(j % 16));
        }
        return String.valueOf(sbuffer);
    }

    /**
     * Utilizado para compactar os arquivos.
     * @param arquivos Arquivos a serem Compactados
     * @param path Endereço da saída.
     * @return File saída
     * @throws ZipException Exceção.
     * @throws IOException Exceção.
     */
    private File compacta(List<File> arquivos, String path) throws ZipException, IOException {
        Zipper zip = new Zipper();
        // The name is fixed; both processar methods delete this file once it is packed into
        // dados.zip.
        File arquivoCompactado = new File(path + "arquivos.zip");
        zip.criarZip(arquivoCompactado, arquivos);
        this.apagarArquivos(arquivos);
        return arquivoCompactado;
    }

    /**
     * Remove arquivos do Sistema de Arquivos.
     * @param arquivos Arquivos a serem Removidos.
     */
    private void apagarArquivos(List<File> arquivos) {
        for (File f : arquivos) {
            f.delete();
        }
    }

    /**
     * Utilizado para exportar a classe especificada para o sistema de arquivos.
     * @param classeExportacao Classe a ser exportada.
     */
    private List<File> exportarClasse(ClasseExportacao classeExportacao) {
    	
    	List<File> output = new ArrayList<File>();
    	try {
    		/* INICIO XSTREAM */
    		Class classe = Class.forName("br.gov.pe.tce.sagres.entity.v2014." + classeExportacao.getNomeClasse());
    		/* OBTER OBJETOS e INICIALIZA XSTREAM COM TIPO CORRETO */

    		List<Object> listaObjetos = this.listaObjetos(classe);

    		if (listaObjetos != null && listaObjetos.size() != 0) {
    			this.log("    >>Arquivo " + classeExportacao.getNomeClasse() + " gerado com " + listaObjetos.size() + " registros.");
    		} else {
    			this.log("    >>Arquivo " + classeExportacao.getNomeClasse() + " sem registros.");
    		}

    		try {
    			/* INICIALIZA CAMPOS TRANSIENTES */
    			/* executa inicializaTransientes() em cada objeto da lista */
    			System.out.println("inicializarTransientesTransiente: " + classe.getName());
    			// Runs before toXML so that values filled by inicializaTransientes are present
    			// when the objects are serialized.
    			inicializarTransientes(classe, listaObjetos);

    			xStream.alias(classe.getSimpleName(), classe);

    			System.out.println("omiteAtributosDesnecessarios: " + classe.getName());
    			// Both the alias and the omissions go into the shared xStream, so they accumulate
    			// across every class exported by this Exportacao.
    			this.omiteAtributosDesnecessarios(xStream, classe);

    			String xml = "";
    			int sequencial = 0;
    			List<Object> listaObjetosAuxiliar = new ArrayList<Object>();
    			// Lists larger than one block are split. 7000 objects give files 1 and 2 with 3000
    			// each and file 3 with 1000. A list of 3000 or fewer goes to a single file. With
    			// 6000 there is no remainder, so the final step writes nothing.
    			if (listaObjetos.size() > TAMANHO_BLOCO_PROCESSAMENTO) {
    				int n = 0;
    				for (Object o : listaObjetos) {
    					n++;
    					listaObjetosAuxiliar.add(o);
    					if (n % TAMANHO_BLOCO_PROCESSAMENTO == 0) {
    						xml = xStream.toXML(listaObjetosAuxiliar);
    						sequencial++;
    						output.add(this.gravarArquivoXml(classeExportacao, xml, sequencial));
    						listaObjetosAuxiliar.clear();
    					}
    				}
    				if (listaObjetosAuxiliar.size() > 0) {
    					xml = xStream.toXML(listaObjetosAuxiliar);
    					sequencial++;
    					output.add(this.gravarArquivoXml(classeExportacao, xml, sequencial));
    					listaObjetosAuxiliar.clear();
    				}
    			} else {
    				xml = xStream.toXML(listaObjetos);
    				sequencial++;
    				output.add(this.gravarArquivoXml(classeExportacao, xml, sequencial));
    			}

    			//Atualiza os Dados da Classe.
    			classeExportacao.setSituacao("OK");
    			classeExportacao.setRegistrosLidos(listaObjetos.size());
    			classeExportacao.setValor(this.getValor(classe));
    			if(listaObjetos.size() == 0) {
    				classeExportacao.setInformacoes("Nada a Informar");
    			} else {
    				classeExportacao.setInformacoes("");
    			}

    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	} catch (ClassNotFoundException ex) {
    		this.log.error("Erro na classe: " + this.getClass().getName() + " ao " + "processar a classe " + classeExportacao.getNomeClasse(), ex);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return output;
    }

    /**
     * Exporta a view da classe especificada carregando todos os registros de uma vez.
     * Processa apenas a classe VantagemDesconto; para as demais retorna null.
     * @param classeExportacao Classe a ser exportada.
     */
    private List<File> exportarViewCompleta(ClasseExportacao classeExportacao) {

    	List<File> output = new ArrayList<File>();
    	long numeroRegistros = 0L;
    	try {
    		System.gc();
    		// Any other class gets null rather than an empty list.
    		if (!classeExportacao.getNomeClasse().equals("VantagemDesconto")) {
    			return null;
    		}
    		// The records come from the View-prefixed class, e.g. ViewVantagemDesconto for
    		// VantagemDesconto, and all of them are held in memory at once.
    		Class classe = Class.forName("br.gov.pe.tce.sagres.entity.v2014." + this.prefixo + classeExportacao.getNomeClasse());

    		List<Object> listaObjetos = this.listaObjetos(classe);

    		if (listaObjetos != null && listaObjetos.size() != 0) {
    			this.log("    >>Arquivo " + classeExportacao.getNomeClasse() + " gerado com " + listaObjetos.size() + " registros.");
    		} else {
    			this.log("    >>Arquivo " + classeExportacao.getNomeClasse() + " sem registros.");
    		}

    		try {
    			System.out.println("inicializando XStream: " + classe.getName());
    			xStream.alias(classe.getSimpleName().replaceAll(this.prefixo, ""), classe);

    			String xml = "";
    			int sequencial = 0;
    			List<Object> listaObjetosAuxiliar = new ArrayList<Object>();
    			if (listaObjetos.size() > TAMANHO_BLOCO_PROCESSAMENTO) {
    				int n = 0;
    				for (Object o : listaObjetos) {
    					n++;
    					listaObjetosAuxiliar.add(o);
    					if (n % TAMANHO_BLOCO_PROCESSAMENTO == 0) {
    						xml = xStream.toXML(listaObjetosAuxiliar);
    						sequencial++;
    						output.add(this.gravarArquivoXml(classeExportacao, xml, sequencial));
    						listaObjetosAuxiliar.clear();
    					}
    				}
    				if (listaObjetosAuxiliar.size() > 0) {
    					xml = xStream.toXML(listaObjetosAuxiliar);
    					sequencial++;
    					output.add(this.gravarArquivoXml(classeExportacao, xml, sequencial));
    					listaObjetosAuxiliar.clear();
    				}
    			} else {
    				xml = xStream.toXML(listaObjetos);
    				sequencial++;
    				output.add(this.gravarArquivoXml(classeExportacao, xml, sequencial));
    			}

    			//Atualiza os Dados da Classe.
    			classeExportacao.setSituacao("OK");
    			classeExportacao.setRegistrosLidos(listaObjetos.size());
    			classeExportacao.setValor(this.getValor(classe));
    			if(listaObjetos.size() == 0) {
    				classeExportacao.setInformacoes("Nada a Informar");
    			} else {
    				classeExportacao.setInformacoes("");
    			}

    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	} catch (ClassNotFoundException ex) {
    		this.log.error("Erro na classe: " + this.getClass().getName() + " ao " + "processar a classe " + classeExportacao.getNomeClasse(), ex);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return output;
    }
    
    
        /**
    * Utilizado para exportar a classe especificada para o sistema de arquivos.
    * @param classeExportacao Classe a ser exportada.
    */
        
        private void exportarView(ClasseExportacao classeExportacao) {
        
        	try {
        		/* INICIO XSTREAM */
        		Class classe = Class.forName("br.gov.pe.tce.sagres.entity.v2014." + this.prefixo + classeExportacao.getNomeClasse());

                //Registra no XStream o nome da classe sem o prefixo da View
                System.out.println("inicializando XStream: " + classe.getName());
                // replaceAll removes every occurrence of the prefix in the simple name, read as a
                // regular expression. So ViewVantagemDesconto is aliased as VantagemDesconto, and
                // the XML element names follow the exported class name rather than the view.
                xStream.alias(classe.getSimpleName().replaceAll(this.prefixo, ""), classe);

                //Exporta o XML em blocos, a partir do primeiro registro
                int numeroRegistros = exportarXMLView(classe, classeExportacao, 0, 0);
                if (numeroRegistros == 0) {
                    this.log("    >>Arquivo " + classeExportacao.getNomeClasse() + " sem registros.");
                } else {
                    this.log("    >>Arquivo " + classeExportacao.getNomeClasse() + " gerado com " + numeroRegistros + " registros.");
                }

                //Atualiza os Dados da Classe.
                classeExportacao.setSituacao("OK");
                // This is the total over all blocks, not the size of the last one.
                classeExportacao.setRegistrosLidos(numeroRegistros);
                classeExportacao.setValor(this.getValor(classe));
                if(numeroRegistros == 0) {
                    classeExportacao.setInformacoes("Nada a Informar");
                } else {
                    classeExportacao.setInformacoes("");
                }                    
        	} catch (ClassNotFoundException ex) {
        		this.log.error("Erro na classe: " + this.getClass().getName() + " ao " + "processar a classe " + classeExportacao.getNomeClasse(), ex);
            } catch (Exception e) {
            	e.printStackTrace();
            	// Stops the export, so no package is made without this class's data. The XML files
            	// already written are removed, as compactar does when it fails.
            	this.apagarArquivos(arquivosGerados);
            	throw e;
            } 
        }
        
        
        private int exportarXMLView(Class classe, ClasseExportacao classeExportacao, int inicio, int sequencial){
            
            // The first block is read from offset inicio and counted before the loop. Each pass
            // writes a file, moves one block ahead and adds the next block's size before the
            // emptiness test. For 7000 records that gives 3000 (file 1), 3000 (file 2) and 1000
            // (file 3), then an empty fetch at offset 9000 ends the loop with 7000 counted. With
            // no records no file is written for the class.
            List<Object> listaObjetos = this.listaObjetos(classe, inicio, Exportacao.TAMANHO_BLOCO_PROCESSAMENTO);
            int numeroRegistros = listaObjetos.size();
            
            while(!listaObjetos.isEmpty()){
                String xml = xStream.toXML(listaObjetos);
                sequencial++;
                arquivosGerados.add(this.gravarArquivoXml(classeExportacao, xml, sequencial));
                inicio += Exportacao.TAMANHO_BLOCO_PROCESSAMENTO;
                listaObjetos = this.listaObjetos(classe, inicio, Exportacao.TAMANHO_BLOCO_PROCESSAMENTO);
                numeroRegistros += listaObjetos.size();
            }
            
            return numeroRegistros;
        }

    /**
     * Verifica se a classe possui o Campo AnoReferencia.
     * @param classe Classe a ser Verificada.
     * @return Resposta. 
     */
    private boolean temMesAno(Class classe) {
        try {
            // Only fields declared on the class itself count; an anoReferencia inherited from a
            // superclass is not seen. When the field is present, the queries filter by both
            // anoReferencia and mesReferencia of the unidade gestora.
            classe.getDeclaredField("anoReferencia");
            return true;
        } catch (NoSuchFieldException n) {
            return false;
        }
    }

    /**
     * Retorna o Total Calculado de acordo com o campo especificado na classe
     * @param classe Classe a ser pesquisada.
     * @return Retorna o Registro.
     */
    private String getValor(Class classe) {
		String campoValor = "";

		// The first field annotated with Somar, in getDeclaredFields order, is the one summed.
		// With none the result is "-   ".
		for (Field f : classe.getDeclaredFields()) {
			if (f.getAnnotation(Somar.class) != null) {
				campoValor = f.getName();
				break;
			}
		}

		if (campoValor.equals("")) {
			return "-   ";
		}

		BigDecimal valor = BigDecimal.ZERO;
		try {
			if (this.temMesAno(classe)) {
				// The sum covers only the unidade gestora's month and year when the class has
				// anoReferencia, and the whole table otherwise. Both values are concatenated into
				// the query text.
				valor = (BigDecimal) entityManager.createQuery("select sum(" + campoValor + ") From " + classe.getSimpleName() + " where anoReferencia = " + this.unidadeGestora.getAnoReferencia() + " and mesReferencia = " + this.unidadeGestora.getMesReferencia()).getSingleResult();

			} else {
				valor = (BigDecimal) entityManager.createQuery(
						"select sum(" + campoValor + ") From " + classe.getSimpleName()).getSingleResult();
			}
		} catch (NoResultException e) {
		}

		// SUM over no rows yields null, shown as "R$ 0,00". Any other value uses the Brazilian
		// currency format, so 1234.5 becomes R$ 1.234,50.
		if (valor == null) {
			return "R$ 0,00";
		} else {
			return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(valor);
		}
	}
    
    
    /**
	 * Monta os carregamento ansioso (EAGER Fetch) de acordo com a classe passada.
	 * @param classe Classes
	 * @return String com o carregamento ansioso.
	 */
    private String montaCarregamentoEager(Class classe) {
		String saida = "";
		for (Field f : classe.getDeclaredFields()) {
			if (f.isAnnotationPresent(ManyToOne.class)) {

				JoinColumn m = f.getAnnotation(JoinColumn.class);
				// A nullable join column gets a left join fetch, which keeps rows whose reference
				// is empty. A non-nullable one gets an inner join fetch, which returns only rows
				// that have the reference. Every ManyToOne field must also carry JoinColumn, since
				// m is dereferenced here.
				if (m.nullable()) {
					saida += " left join fetch e." + f.getName() + " ";
				} else {
					saida += " inner join fetch e." + f.getName() + " ";
				}
			}
		}
		return saida;
	}

    /**
     * Utilizado para obter os dados da classe.
     * @param classe Classe a ser pesquisada.
     * @return Lista de Objetos.
     */
    @SuppressWarnings("unchecked")
    private List<Object> listaObjetos(Class classe) {
        List<Object> lista;
        // Any open transaction is rolled back, so nothing pending in it is kept, and a new one is
        // begun for the query.
        if (entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().rollback();
        }
        entityManager.getTransaction().begin();

        if (this.temMesAno(classe)) {
            lista = entityManager.createQuery("From " + classe.getSimpleName() + " e " + this.montaCarregamentoEager(classe) + " where e.anoReferencia = " + this.unidadeGestora.getAnoReferencia() + " and e.mesReferencia = " + this.unidadeGestora.getMesReferencia()).getResultList();
        } else {
            lista = entityManager.createQuery("From " + classe.getSimpleName() + " e " + this.montaCarregamentoEager(classe)).getResultList();
        }
        return lista;
    }

    /**
     * Utilizado para obter os dados da classe. de acordo com o registro inicial e o tamanho do bloco especificado.
     * @param classe Classe a ser pesquisada.
     * @param inicio registro inicial.
     * @param tamanhoBloco tamanho do bloco de memória.
     * @return Lista de Objetos.
     */
    @SuppressWarnings("unchecked")
    private List<Object> listaObjetos(Class classe, int inicio, int tamanhoBloco) {
        List<Object> lista;
        if (entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().rollback();
        }
        entityManager.getTransaction().begin();
        // Each block begins a fresh transaction and clears the persistence context. This detaches
        // the entities of the previous block, so at most TAMANHO_BLOCO_PROCESSAMENTO loaded
        // objects are held at a time.
        entityManager.clear();

        if (this.temMesAno(classe)) {
            lista = entityManager.createQuery("From "
                    + classe.getSimpleName() + " e " + " where e.anoReferencia = "
                    + this.unidadeGestora.getAnoReferencia() + " and e.mesReferencia = "
                    + this.unidadeGestora.getMesReferencia() + " order by e.id").setFirstResult(inicio).setMaxResults(tamanhoBloco).getResultList();
        } else {
            lista = entityManager.createQuery("From " + classe.getSimpleName() + " e order by e.id").setFirstResult(inicio).setMaxResults(tamanhoBloco).getResultList();
        }
        return lista;
    }

    /**
     * Obtém a Lista de Classes.
     *
     * @return Lista de Classes.
     */
    public List<ClasseExportacao> getListaTabelas() {
        return listaTabelas;
    }

    /**
     * Define a Lista de Classes para Exportação.
     *
     * @param lista Lista de Classes
     */
    public void setListaTabelas(List<ClasseExportacao> lista) {
        this.listaTabelas = lista;
    }

    /**
     * Obtém a Lista com o Log das Operações.
     */
    public List<String> getListaLog() {
        return listaLog;
    }

    /**
     * Define a Lista de Log
     *
     * @param listaLog Lista String.
     */
    public void setListaLog(List<String> listaLog) {
        this.listaLog = listaLog;
    }

    /**
     * Obtém as Classes Exportação.
     *
     * @return Lista de Classes Exportação.
     */
    @SuppressWarnings("unchecked")
    private List<ClasseExportacao> getClassesExportacao() {
        // Only classes flagged with indicadorExportacao = 'S' are exported. The list is read once
        // at construction, and setListaTabelas replaces it.
        return entityManager.createQuery("From ClasseExportacao where indicadorExportacao = 'S'").getResultList();
    }

    /**
     * Incluir Log
     *
     * @param log Log a ser armazenado.
     */
    private void log(String log) {
        this.listaLog.add(log);
    }

    /**
     * Omite os campos desnecessários na serialização.
     *
     * @param xStream
     * @param classe
     * @throws ClassNotFoundException
     */
    private void omiteAtributosDesnecessarios(XStream xStream, Class classe) throws ClassNotFoundException {

        xStream.omitField(EntityTCE.class, "changeSupport");
        xStream.omitField(classe, "serialVersionUID");

        for (Field f : classe.getDeclaredFields()) {
            // A field is omitted when it is a List or carries both ManyToOne and
            // MapeamentoIndireto. Every other field whose type is in the v2014 entity package is
            // descended into, so its nested fields get the same treatment. A field of the class's
            // own type is not descended into, which stops direct self-recursion.
            if (!f.getType().equals(List.class)
                    && (f.getAnnotation(ManyToOne.class) == null || f.getAnnotation(MapeamentoIndireto.class) == null)) {
                if (f.getType().getName().startsWith("br.gov.pe.tce.sagres.entity.v2014.")) {
                    if (!f.getType().equals(classe)) {
                        Class clazz = f.getType();
                        omiteAtributosDesnecessarios(xStream, clazz);
                    }
                }
            } else {
                xStream.omitField(classe, f.getName());
            }
        }
    }
    
    /**
     * Inicializa Entidades Transientes Utilizando Método Padrão 
     * @param classe classe onde o objeto se encontra.
     * @param listaObjetos Lista de Objetos da Classe
     */

	private void inicializarTransientes (Class classe, List<Object> listaObjetos) {
		Method method;
		try {
			// getMethod finds only public methods, inherited ones included. A class without
			// inicializaTransientes is left as loaded. A failure on one object is printed and the
			// remaining objects are still processed.
			method = classe.getMethod("inicializaTransientes");
		}  catch (NoSuchMethodException ex) {
			return;
		} catch (SecurityException ex) {
			return;
		}
		int n = 0;
		for (Object o : listaObjetos) {
			try {
                            n++;
				method.invoke(o);
			} catch (IllegalAccessException ex) {
				ex.printStackTrace();
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			} catch (InvocationTargetException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
        /**
         * Verifica se a Classe possui Entidade Transiente que é "Atributo Chave" de outra Classe
         * @param classe classe onde o objeto se encontra.
         * @param o objeto
         */
        private void tratarEntidadesTransientesAtributoChave(Class classe, Object o) {
            for (Field campo : classe.getDeclaredFields()) {
                Class classeAlvo = null;
                AtributoChave anotacaoCampo = obterAnotacaoTransienteAtributoChave(campo);
                // Se é uma entidade Transiente com o Atributo Chave
                if (anotacaoCampo != null) {
                    // Verifica se a classe Transiente é conhecida
                    classeAlvo = anotacaoCampo.classeAlvo();
                    // A classeAlvo of void.class means no target class is set, and the field is
                    // skipped.
                    if (!classeAlvo.equals(void.class)) {
                        // Recupera o valor da entidade transiente
                        for (Field campotransiente : classe.getDeclaredFields()) {
                            // The field type is matched against classeAlvo by name, with the
                            // "class " prefix of Class.toString removed.
                            if (campotransiente.getType().toString().replace("class ", "").equals(classeAlvo.getName())
                                    && !inicializaEntidadeTransiente(classe, classeAlvo, o, campotransiente)) {
                                // Chama recursivamente
                                tratarEntidadesTransientesAtributoChave(classeAlvo, campotransiente);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Verifica se a anotação "AtributoChave" existe em um campo
         * Transient
         * @param campo campo a ser verificado
         * @return anotação AtributoChave se existir
         * null, caso contrário
         */
        private AtributoChave obterAnotacaoTransienteAtributoChave(Field campo) {
            AtributoChave anotacaoCampo = null;
            if (campo.isAnnotationPresent(Transient.class)
                    && campo.isAnnotationPresent(AtributoChave.class)) {
                try {
                    anotacaoCampo = campo.getAnnotation(AtributoChave.class);
                } catch (Exception ex) {
                    System.out.print(ex.getMessage());
                }
            }
            return anotacaoCampo;
        }
        
        /**
         * Verifica se os campos transientes de atributos chave de uma dada classe foram
         * alimentados
         * @param classe classe onde o objeto se encontra.
         * @param o objeto
         * @return True se os campos foram alimentados
         * False caso os dados não tenham sido alimentados
         */
        private boolean camposTransientesAtributoChaveEstaoAlimentados(Class classe, Object o) {
            // Starts true, so a class with no transient AtributoChave fields counts as fed.
            boolean camposTransientesEstaoAlimentados = true;
            for (Field campo : classe.getDeclaredFields()) {
                Annotation anotacao = obterAnotacaoTransienteAtributoChave(campo);
                if (anotacao != null) {
                    try {
                        // The getter name capitalizes the first letter of the field, so field
                        // numeroCpf gives getNumeroCpf.
                        Method metodoGetClasse = classe.getMethod("get"
                                + campo.getName().substring(0, 1).toUpperCase()
                                + campo.getName().substring(1));

                        Object objetoGet = metodoGetClasse.invoke(o);
                        camposTransientesEstaoAlimentados = camposTransientesEstaoAlimentados && objetoGet != null;
                    } catch (NoSuchMethodException ex) {
                        camposTransientesEstaoAlimentados = true;
                    } catch (SecurityException ex) {
                        camposTransientesEstaoAlimentados = true;
                    } catch (IllegalAccessException ex) {
                        camposTransientesEstaoAlimentados = false;
                    } catch (IllegalArgumentException ex) {
                        camposTransientesEstaoAlimentados = false;
                    } catch (InvocationTargetException ex) {
                        camposTransientesEstaoAlimentados = false;
                    } catch (Exception ex) {
                        camposTransientesEstaoAlimentados = false;
                    }
                }
            }

            return camposTransientesEstaoAlimentados;
        }
        
        /**
         * Inicializa objeto da Classe Alvo e verifica se os campos Transientes Atributo Chave da Classe Alvo foram preenchidos
         * @param classe classe onde o objeto se encontra.
         * @param classeAlvo classe Transiente
         * @param o objeto
         * @param campo Campo a ser tratado
         */
        private boolean inicializaEntidadeTransiente(Class classe, Class classeAlvo, Object o, Field campo) {
            try {
                // Obtém e inicializa o objeto referente ao campo transiente
                Method metodoGetClasse = classe.getMethod("get"
                        + campo.getName().substring(0, 1).toUpperCase()
                        + campo.getName().substring(1));
                Object objetoClasseAlvo = metodoGetClasse.invoke(o);
                Method metodoIniTransientesClasseAlvo = classeAlvo.getMethod("inicializaTransientes");
                metodoIniTransientesClasseAlvo.invoke(objetoClasseAlvo);
                return camposTransientesAtributoChaveEstaoAlimentados(classeAlvo, objetoClasseAlvo);
            } catch (NoSuchMethodException ex) {
                // Any failure reports the fields as fed, so the caller does not descend further.
                return true;
            } catch (SecurityException ex) {
                return true;
            } catch (IllegalAccessException ex) {
                return true;
            } catch (IllegalArgumentException ex) {
                return true;
            } catch (InvocationTargetException ex) {
                return true;
            } catch (Exception ex) {
                return true;
            }
        }

    
    	private File[] recuperarArquivos() {
		String path = this.diretorioExportacao.getAbsolutePath() + SEPARADOR_DIRETORIO;
	        File directory = new File(path);

	        FilenameFilter filter;

	        filter = (dir, nome) -> arquivosGerados.contains(new File(dir, nome));

	        File[] files = directory.listFiles(filter);
		return files;
	}


	private void removeArquivos(String nomeClasse) {
		String path = this.diretorioExportacao.getAbsolutePath() + SEPARADOR_DIRETORIO;
	        File directory = new File(path);

	        FilenameFilter filter;

	        filter = new FileListFilter(nomeClasse, "xml");

	        File[] oldFiles = directory.listFiles(filter);

	        // Delete the old files.

	        for (File oldFile : oldFiles) {
	            oldFile.delete();
	        }
	}



	/**
	 * A null name accepts any file name; otherwise the name must be followed by digits. The
	 * extension is matched with a leading dot and is case-sensitive, so ("Servidor", "xml") accepts
	 * Servidor1.xml but not ServidorCargo2.xml nor Servidor1.XML.
	 */
	class FileListFilter implements FilenameFilter {

	    private String name;
	    private String extension;

	    public FileListFilter(String name, String extension) {
	        this.name = name;
	        this.extension = extension;
	    }

	    @Override
	    public boolean accept(File directory, String filename) {
	        boolean fileOK = true;

	        if (name != null) {
	            fileOK &= filename.startsWith(name) && filename.substring(name.length()).matches("[0-9]+\\..*");
	        }

	        if (extension != null) {
	            fileOK &= filename.endsWith('.' + extension);
	        }
	        return fileOK;
	    }
	}


}
