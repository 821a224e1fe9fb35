/*
 * Holds an access error whose values cannot be changed after construction: a type and code, long
 * and short descriptions in two language variants marked CA and EU, and a component and reason.
 * Each field is read back through its own n38get accessor.
 */
package n38i.exe;

/**
 * Encapsulará el concepto de error de acceso.
 */

public class N38Error {
	/**
	 * Every field starts as an empty string, so the no-argument constructor yields all empty
	 * values and the six-argument one leaves componente and motivo empty.
	 */
	private String tipo = "";
	private String codigo = "";
	private String descripcionCA = "";
	private String descripcionEU = "";
	private String descripcionCortaCA = "";
	private String descripcionCortaEU = "";
	private String componente = "";
	private String motivo = "";

	public N38Error() {
		super();
	}

	public N38Error(
		String tipo,
		String codigo,
		String descripcionCA,
		String descripcionEU,
		String descripcionCortaCA,
		String descripcionCortaEU) {

		this.tipo = tipo;
		this.codigo = codigo;
		this.descripcionCA = descripcionCA;
		this.descripcionEU = descripcionEU;
		this.descripcionCortaCA = descripcionCortaCA;
		this.descripcionCortaEU = descripcionCortaEU;
	}

	/**
	 * Values are stored as passed, so a null argument makes the matching getter return null.
	 */
	public N38Error(String tipo,
					String codigo,
					String descripcionCA,
					String descripcionEU,
					String descripcionCortaCA,
					String descripcionCortaEU,
					String componente,
					String motivo) {

		this.tipo = tipo;
		this.codigo = codigo;
		this.descripcionCA = descripcionCA;
		this.descripcionEU = descripcionEU;
		this.descripcionCortaCA = descripcionCortaCA;
		this.descripcionCortaEU = descripcionCortaEU;
		this.componente = componente;
		this.motivo = motivo;

	}

	public String n38getTipo() {
		return tipo;
	}

	public String n38getCodigo() {
		return codigo;
	}

	public String n38getDescripcionEU() {
		return descripcionEU;
	}

	public String n38getDescripcionCA() {
		return descripcionCA;
	}

	public String n38getDescripcionCortaEU() {
		return descripcionCortaEU;
	}

	public String n38getDescripcionCortaCA() {
		return descripcionCortaCA;
	}

	public String n38getComponente() {
		return componente;
	}

	public String n38getMotivo() {
		return motivo;
	}

}
