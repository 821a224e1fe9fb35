/*
 * Runs the LDAP helpers against an UnboundID in-memory directory rooted at dc=n38 and seeded from
 * n38-pruebas.ldif. One connection from N38ConectaLdap is opened in setup and shared by every
 * test, and the server is shut down after the class. The tests cover simple and multi-attribute
 * queries, organization lookup by DNI, session reading, DNI suffixes, marshalling, DN escaping and
 * CRL loading, including the E025 error raised for an authority entry whose certificate bytes
 * cannot be read.
 */
package n38i.exe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

import n38i.exe.pki.crls.N38CargadorCRLs;
import n38i.exe.pki.crls.N38ElementoCRLChain;
import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/** Utilidades LDAP y carga de CRLs contra el servidor LDAP en memoria de UnboundID. */
public class N38LdapTest {

	static InMemoryDirectoryServer servidor;
	static N38ConectaLdap conecta;
	static LDAPConnection conexion;

	@BeforeClass
	public static void arrancar() throws Exception {
		new N38Constantes(N38Entorno.FICHERO);
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=n38");
		// With no schema, entries may use any attribute, such as dni. With no generated
		// operational attributes, modifytimestamp keeps the value the data gives it.
		config.setSchema(null);
		config.setGenerateOperationalAttributes(false);
		servidor = new InMemoryDirectoryServer(config);
		servidor.importFromLDIF(true, "src/test/resources/n38-pruebas.ldif");
		servidor.startListening();
		conecta = new N38ConectaLdap("127.0.0.1", Integer.toString(servidor.getListenPort()), "null", "null");
		conexion = conecta.getConexionLdap();
	}

	@AfterClass
	public static void parar() {
		servidor.shutDown(true);
	}

	@Test
	public void conectaReutilizaYDesconecta() throws Exception {
		N38ConectaLdap otra = new N38ConectaLdap("127.0.0.1", Integer.toString(servidor.getListenPort()), "null", "null");
		LDAPConnection c = otra.getConexionLdap();
		assertTrue(c.isConnected());
		// A second call returns the same connection object, and destruirN38ConectaLdap disconnects
		// it.
		assertTrue(c == otra.getConexionLdap());
		otra.destruirN38ConectaLdap();
		assertFalse(c.isConnected());
	}

	@Test
	public void consultasSimpleYMultiple() throws Exception {
		N38ConsultasLDAP consultas = new N38ConsultasLDAP();
		// consultaSimple returns the values of one attribute of the matching entry, or null when
		// no entry matches or the entry lacks that attribute.
		assertArrayEquals(new String[] {"Ane"}, consultas.consultaSimple("(dni=12345678Z)", "dc=n38", "givenname", conexion));
		assertNull(consultas.consultaSimple("(dni=00000000T)", "dc=n38", "givenname", conexion));
		N38HashMap hm = consultas.consultaMultiple("(dni=12345678Z)", "dc=n38", new String[] {"givenname", "sn"}, conexion);
		assertArrayEquals(new String[] {"Etxeberria Zubia"}, (String[]) hm.get("sn"));
		// consultaMultiple keeps the requested attributes in insertion order and skips those the
		// entry lacks, so the later query keeps only givenname.
		assertEquals("[givenname, sn]", hm.dameKeysEnOrdenInsercion().toString());
		assertNull(consultas.consultaSimple("(dni=12345678Z)", "dc=n38", "telephonenumber", conexion));
		hm = consultas.consultaMultiple("(dni=12345678Z)", "dc=n38", new String[] {"telephonenumber", "givenname"}, conexion);
		assertEquals("[givenname]", hm.dameKeysEnOrdenInsercion().toString());
	}

	@Test
	public void organizacionDelUsuario() throws Exception {
		N38OrganizacionUsuario org = new N38OrganizacionUsuario("dc=n38", conexion);
		// A known DNI resolves to its organization; the other two give E115, whose text names
		// "fantasma" for the unknown DNI and repeats the pattern for "1*".
		assertEquals("ORG-EJIE", org.obtenerN38OrganizacionDNI("12345678Z"));
		for (String dni : new String[] {"87654321X", "1*"}) {
			try {
				org.obtenerN38OrganizacionDNI(dni);
				fail(dni);
			} catch (N38Excepcion e) {
				assertEquals("E115", e.getCodigo());
				assertTrue(e.toString(), e.toString().contains(dni.equals("1*") ? "1*" : "fantasma"));
			}
		}
	}

	@Test
	public void sesionXLNetS() throws Exception {
		N38SesionXLNetS sesion = new N38SesionXLNetS(conexion, "SES-1", "10.1.1.1", "ou=sesiones,dc=n38", true);
		assertEquals("HASH-1", sesion.getHash());
		assertEquals("10.1.1.1", sesion.getIp());
		assertEquals("SES-1", sesion.getUid());
		assertArrayEquals(new String[] {"ane"}, sesion.getAtributo("n38personauid"));
		// The session is rendered as an n38APISesionValida document that carries the same hash.
		Document doc = sesion.getDocSesionXLNetS();
		assertEquals("n38APISesionValida", new N38ManejadorDOM().n38obtenerTipoElementos(doc));
		assertEquals("HASH-1", new N38ManejoXML().obtenerAtributoDeXMLSimple(doc, "n38valorhash").get(0));
		sesion.replace("n38valorhash", "HASH-2");
		assertTrue(sesion.toString() != null);
		try {
			new N38SesionXLNetS(conexion, "SES-1", "10.9.9.9", "ou=sesiones,dc=n38", true).getHash();
			fail("otra ip");
		} catch (LDAPException e) {
			// sin entrada de sesion para esa ip
			assertEquals(LDAPException.NO_SUCH_OBJECT, e.getLDAPResultCode());
		}
		// A session built from the minimal XML has no connection, and replace and destruye must
		// still not throw.
		N38SesionXLNetS desdeXml = new N38SesionXLNetS(N38Constantes.n38XMLSesionValidaMinima);
		desdeXml.replace("n38valorhash", "HASH-3");
		desdeXml.destruye();
	}

	@Test
	public void dniConSufijo() throws Exception {
		N38Dni dni = new N38Dni();
		// The suffix is one uppercase letter per name part with accents removed, padded with X:
		// "Íñigo", "Úriz" gives I, U, X, and empty names give XXX.
		assertEquals("AEZ", dni.generarSufijo("Ane", "Etxeberría Zubia"));
		assertEquals("IUX", dni.generarSufijo("Íñigo", "Úriz"));
		assertEquals("XXX", dni.generarSufijo("", ""));
		LDAPEntry entrada = conexion.read("cn=Ane Etxeberria,ou=personas,o=ejie,dc=n38");
		// generarN38dni appends the suffix to the entry's dni, so 12345678Z plus AEZ gives
		// 12345678ZAEZ.
		assertEquals("12345678ZAEZ", dni.generarN38dni(entrada));
	}

	/**
	 * Serializable subclass whose equals compares valor, so a marshal and unmarshal round trip can
	 * be checked by content; the ñ exercises non-ASCII text.
	 */
	static class Objeto extends N38Marshaller implements Serializable {
		String valor = "kaixo ñ";
		public boolean equals(Object o) {
			return o instanceof Objeto && ((Objeto) o).valor.equals(valor);
		}
		public int hashCode() {
			return valor.hashCode();
		}
	}

	@Test
	public void marshallerEscapesYEntradaDesdeDocumento() throws Exception {
		N38Marshaller m = new N38Marshaller();
		LDAPEntry entrada = conexion.read("cn=Ane Etxeberria,ou=personas,o=ejie,dc=n38");
		// ldapEntryToHashMap keys each attribute by name, with its values in a collection, which
		// prints as "[Ane]".
		HashMap hm = m.ldapEntryToHashMap(entrada);
		assertEquals("[Ane]", hm.get("givenname").toString());
		assertEquals("[12345678Z]", m.unmarshalAttributeFromLdapEntry(entrada, "dni").toString());
		Objeto objeto = new Objeto();
		assertEquals(objeto, objeto.unmarshalFromString(objeto.marshalToString()));

		Document doc = N38StringToDocument.toDocument("<n38><elementos><elemento><parametro id=\"cn\"><valor>Mikel</valor></parametro>"
				+ "<parametro id=\"mail\"><valor>a@b</valor></parametro></elemento></elementos></n38>", false);
		// documentTOldapentry builds the DN from the cn parameter's value plus the base, and turns
		// the other parameters into attributes.
		LDAPEntry creada = new N38ManejoXML().documentTOldapentry(doc, "cn", "ou=personas,o=ejie,dc=n38");
		assertEquals("cn=Mikel,ou=personas,o=ejie,dc=n38", creada.getDN());
		assertArrayEquals(new String[] {"a@b"}, creada.getAttribute("mail").getStringValueArray());
		// The same document with line breaks and spaces between elements must still give the same
		// DN.
		doc = N38StringToDocument.toDocument("<n38>\n<elementos>\n<elemento>\n<parametro id=\"cn\">\n  <valor>Mikel</valor>\n</parametro>\n</elemento>\n</elementos>\n</n38>", false);
		assertEquals("cn=Mikel,ou=personas,o=ejie,dc=n38", new N38ManejoXML().documentTOldapentry(doc, "cn", "ou=personas,o=ejie,dc=n38").getDN());

		// Commas, plus signs and double quotes are each escaped with a backslash.
		assertEquals("Garcia\\, Ana \\+ \\\"x\\\"", new N38EscapeDN().Convertir("Garcia, Ana + \"x\""));
	}

	@Test
	public void cargaLasCrlsDeLasAutoridades() throws Exception {
		// The seed data holds one authority, so the map has one entry, keyed by that authority's
		// subject.
		HashMap crls = new N38CargadorCRLs("ou=pki,dc=n38").obtenerCRLs(conexion);
		assertEquals(1, crls.size());
		N38ElementoCRLChain elemento = (N38ElementoCRLChain) crls.values().iterator().next();
		assertEquals(elemento.getSubject(), crls.keySet().iterator().next());
		assertTrue(elemento.getSubject(), elemento.getSubject().contains("CN=N38 CA Pruebas"));
		assertNotNull(elemento.getCrl());
		assertNotNull(elemento.getArl());
		// The revoker equals the subject DN of the authority's certificate, and
		// getN38UltimaModificacion is the entry's modification value in numeric form.
		assertEquals(elemento.getCertificado().getSubjectDN().getName(), elemento.getRevocador());
		assertEquals(20261201120000L, elemento.getN38UltimaModificacion());

		LDAPAttributeSet atributos = new LDAPAttributeSet();
		atributos.add(new LDAPAttribute("objectclass", "certificationAuthority"));
		atributos.add(new LDAPAttribute("modifytimestamp", "20261201120000Z"));
		atributos.add(new LDAPAttribute("cacertificate;binary", new byte[] {1, 2, 3}));
		// Adds a branch with an authority entry whose certificate is three arbitrary bytes, so
		// loading CRLs from it must fail with E025.
		conexion.add(new LDAPEntry("ou=pkirota,dc=n38", new LDAPAttributeSet(new LDAPAttribute[] {new LDAPAttribute("objectclass", "organizationalUnit")})));
		conexion.add(new LDAPEntry("cn=CA Rota,ou=pkirota,dc=n38", atributos));
		try {
			new N38CargadorCRLs("ou=pkirota,dc=n38").obtenerCRLs(conexion);
			fail();
		} catch (N38Excepcion e) {
			assertEquals("E025", e.getCodigo());
		}
	}
}
