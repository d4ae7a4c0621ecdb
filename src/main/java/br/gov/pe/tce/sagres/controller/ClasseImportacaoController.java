package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.ClasseImportacao;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

/**
 * Controller of OpeTratamentoDados: its EntityManager carries all the work on the imported tables.
 */
public class ClasseImportacaoController extends ControllerTCE<ClasseImportacao> {

    public ClasseImportacaoController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }
}
