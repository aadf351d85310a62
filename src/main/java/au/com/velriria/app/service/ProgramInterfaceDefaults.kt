/*
 * Instantiable ProgramInterface that relies solely on its inherited default members.
 */
package au.com.velriria.app.service

class ProgramInterfaceDefaults :ProgramInterface
