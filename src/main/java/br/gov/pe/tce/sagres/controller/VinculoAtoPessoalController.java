/*
 * Looks up the VinculoAtoPessoal row that links a given TipoVinculo to a given TipoAtoPessoal,
 * using an EntityManager created per controller from the factory in Principal.
 */
package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.CodigoUGestora;
import br.gov.pe.tce.sagres.entity.v2014.TipoAtoPessoal;
import br.gov.pe.tce.sagres.entity.v2014.TipoVinculo;
import br.gov.pe.tce.sagres.entity.v2014.Usuario;
import br.gov.pe.tce.sagres.entity.v2014.VinculoAtoPessoal;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.List;

import javax.persistence.EntityManager;

public class VinculoAtoPessoalController extends ControllerTCE<VinculoAtoPessoal> {

    private Usuario usuario;
    private EntityManager entityManager;
    private CodigoUGestora codigoUGestora;

    public VinculoAtoPessoalController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    public EntityManager getEntityManager(){
        return super.getEntityManager();
    }

     public List<VinculoAtoPessoal> buscarVinculoAtoPessoal(TipoAtoPessoal tipoAtoPessoal, TipoVinculo tipoVinculo){
         String consulta = "Select vap from VinculoAtoPessoal vap WHERE vap.tipoVinculo.id = %d AND vap.atoPessoal.id = %d";
         // %d formats each id as a decimal integer, and both arguments must be non-null.
         consulta = String.format(consulta, tipoVinculo.getId(), tipoAtoPessoal.getId());
         // Returns at most one row, or an empty list when no link exists.
         return getEntityManager().createQuery(consulta).setMaxResults(1).getResultList();
    }

}
