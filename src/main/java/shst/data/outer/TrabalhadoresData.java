/*
 * On each save, keeps a Trabalhadores record in step with an EvoPessoaData record. It stamps
 * actualizacao, defaults Inactivo to "n", and copies bi, nome, data_nascimento and sexo onto the
 * linked pessoa, creating one when pessoa_id is null. It saves the pessoa first and then itself. A
 * record that was new also gets default lembretes through LembretesDataProvider. delete only sets
 * Inactivo to "y" and saves.
 */
package shst.data.outer;

import com.evolute.entity.evo.EvoDataException;
import com.evolute.utils.error.ErrorLogger;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import shst.data.inner.Trabalhadores;
import shst.lembretes.LembretesDataProvider;

public final class TrabalhadoresData
        extends Trabalhadores
{
// guard against save loop
    private boolean inSave = false;

    @Override
    public String toString() {
        return super.getNome();
    }

    public void save() throws EvoDataException {
        if (!inSave) {
            inSave = true;
            // Read before super.save, so the lembretes step below knows whether the record was new
            // when save began.
            boolean isNew = isNew();
            setActualizacao(new Timestamp(System.currentTimeMillis()));
            if (getInactivo() == null)
                setInactivo("n");
            try {
                Integer pessoaID = getPessoa_id();
                EvoPessoaData pessoa = null;
                if (pessoaID != null) {
                    try {
                        // A failed reflective load is passed on as the save's failure.
                        pessoa = (EvoPessoaData) getProvider().load(EvoPessoaData.class, pessoaID, "id");
                    } catch (InstantiationException ex) {
                        throw new EvoDataException(ex);
                    } catch (IllegalAccessException ex) {
                        throw new EvoDataException(ex);
                    }

                } else
                    pessoa = new EvoPessoaData();

                pessoa.setBINumero(getBi());
                pessoa.setNome(getNome());
                pessoa.setDataNascimento(getData_nascimento());
                pessoa.setSexo(getSexo());
                // The pessoa is saved first so that a new one has an id to store in pessoa_id
                // before this record is saved.
                pessoa.save();
                if (pessoaID == null)
                    setPessoa_id(pessoa.getId());
                super.save();
// lembretes por omissao
                if (isNew) {
                    // Failures while creating lembretes are only logged, so the save itself still
                    // succeeds.
                    try {
                        LembretesDataProvider lembretesProvider = LembretesDataProvider.getProvider();

                        List<Integer> trabalhador = new LinkedList<Integer>();
                        trabalhador.add(getId());
                        lembretesProvider.createLembretesForTrabalhadores(trabalhador);

                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
            } finally {
                // Cleared even when saving throws, so later saves on this object are not skipped.
                inSave = false;
            }
        }
    }

    public void delete() throws EvoDataException {
        setInactivo("y");
        save();
    }

    public HashMap<String, String> getSexos() {
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("f", "Feminino");
        result.put("m", "Masculino");
        return result;
    }

    public String getDataNascimentoString() {
        return getData_nascimento() == null ? "" : DATE_FORMAT.format(getData_nascimento());
    }
}
