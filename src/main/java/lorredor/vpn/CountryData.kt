package lorredor.vpn

import com.vasilkoff.easyvpnfree.model.Country

/**
 * A Hydra virtual location to connect to (code and shown name). ovpnCountry is the ordinary
 * country whose servers are tried when the Hydra retries run out; null when there is none.
 */
class CountryData(val code: String, val name: String, val ovpnCountry: Country?)
