<?xml version="1.0" encoding="UTF-8"?>
<!-- Ficha médica: one A4 page per worker (fichaMedica/trabalhador), with the logos and the company. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>

	<xsl:template match="/fichaMedica">
		<fo:root>
			<fo:layout-master-set>
				<fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm" margin="1.5cm">
					<fo:region-body margin-top="2.5cm"/>
					<fo:region-before extent="2.2cm"/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<xsl:for-each select="trabalhador">
				<fo:page-sequence master-reference="A4" font-family="Helvetica" font-size="10pt">
					<fo:static-content flow-name="xsl-region-before">
						<fo:table table-layout="fixed" width="100%">
							<fo:table-column column-width="50%"/>
							<fo:table-column column-width="50%"/>
							<fo:table-body>
								<fo:table-row>
									<fo:table-cell>
										<fo:block>
											<xsl:if test="string(/fichaMedica/logotipos/logotipo-app)">
												<fo:external-graphic content-height="1.8cm" content-width="scale-to-fit" src="url('file:{/fichaMedica/logotipos/logotipo-app}')"/>
											</xsl:if>
										</fo:block>
									</fo:table-cell>
									<fo:table-cell text-align="right">
										<fo:block>
											<xsl:if test="string(/fichaMedica/logotipos/logotipo-iso)">
												<fo:external-graphic content-height="1.8cm" content-width="scale-to-fit" src="url('file:{/fichaMedica/logotipos/logotipo-iso}')"/>
											</xsl:if>
										</fo:block>
									</fo:table-cell>
								</fo:table-row>
							</fo:table-body>
						</fo:table>
					</fo:static-content>
					<fo:flow flow-name="xsl-region-body">
						<fo:block font-size="16pt" font-weight="bold" text-align="center" space-after="0.6cm">Ficha Médica</fo:block>

						<fo:block font-size="12pt" font-weight="bold" border-bottom="0.5pt solid black" space-after="0.2cm">Empresa</fo:block>
						<fo:table table-layout="fixed" width="100%" space-after="0.5cm">
							<fo:table-column column-width="4.5cm"/>
							<fo:table-column column-width="13.5cm"/>
							<fo:table-body>
								<xsl:call-template name="linha"><xsl:with-param name="nome">Designação social</xsl:with-param><xsl:with-param name="valor" select="empresa/nome"/></xsl:call-template>
								<xsl:call-template name="linha"><xsl:with-param name="nome">Morada</xsl:with-param><xsl:with-param name="valor" select="empresa/morada"/></xsl:call-template>
								<xsl:call-template name="linha"><xsl:with-param name="nome">Contribuinte</xsl:with-param><xsl:with-param name="valor" select="empresa/contribuinte"/></xsl:call-template>
								<fo:table-row>
									<fo:table-cell><fo:block font-weight="bold">Contacto</fo:block></fo:table-cell>
									<fo:table-cell>
										<xsl:for-each select="empresa/contacto/*">
											<fo:block><xsl:value-of select="."/></fo:block>
										</xsl:for-each>
										<fo:block/>
									</fo:table-cell>
								</fo:table-row>
							</fo:table-body>
						</fo:table>

						<fo:block font-size="12pt" font-weight="bold" border-bottom="0.5pt solid black" space-after="0.2cm">Trabalhador</fo:block>
						<fo:table table-layout="fixed" width="100%" space-after="0.5cm">
							<fo:table-column column-width="4.5cm"/>
							<fo:table-column column-width="13.5cm"/>
							<fo:table-body>
								<xsl:call-template name="linha"><xsl:with-param name="nome">Nome</xsl:with-param><xsl:with-param name="valor" select="nome"/></xsl:call-template>
								<xsl:call-template name="linha"><xsl:with-param name="nome">B.I.</xsl:with-param><xsl:with-param name="valor" select="bi"/></xsl:call-template>
								<xsl:call-template name="linha"><xsl:with-param name="nome">Data de nascimento</xsl:with-param><xsl:with-param name="valor" select="data_nascimento"/></xsl:call-template>
								<xsl:call-template name="linha"><xsl:with-param name="nome">Nacionalidade</xsl:with-param><xsl:with-param name="valor" select="nacionalidade"/></xsl:call-template>
								<xsl:call-template name="linha"><xsl:with-param name="nome">Data de admissão</xsl:with-param><xsl:with-param name="valor" select="data_admissao"/></xsl:call-template>
								<xsl:call-template name="linha"><xsl:with-param name="nome">Profissão</xsl:with-param><xsl:with-param name="valor" select="profissao"/></xsl:call-template>
								<xsl:call-template name="linha"><xsl:with-param name="nome">NIF</xsl:with-param><xsl:with-param name="valor" select="nif"/></xsl:call-template>
								<xsl:call-template name="linha"><xsl:with-param name="nome">N.º de utente</xsl:with-param><xsl:with-param name="valor" select="numero_utente"/></xsl:call-template>
							</fo:table-body>
						</fo:table>

						<xsl:call-template name="seccao"><xsl:with-param name="titulo">Antecedentes pessoais e familiares</xsl:with-param></xsl:call-template>
						<xsl:call-template name="seccao"><xsl:with-param name="titulo">Exame clínico</xsl:with-param></xsl:call-template>
						<xsl:call-template name="seccao"><xsl:with-param name="titulo">Observações</xsl:with-param></xsl:call-template>
					</fo:flow>
				</fo:page-sequence>
			</xsl:for-each>
		</fo:root>
	</xsl:template>

	<xsl:template name="linha">
		<xsl:param name="nome"/>
		<xsl:param name="valor"/>
		<fo:table-row>
			<fo:table-cell><fo:block font-weight="bold"><xsl:value-of select="$nome"/></fo:block></fo:table-cell>
			<fo:table-cell><fo:block><xsl:value-of select="$valor"/></fo:block></fo:table-cell>
		</fo:table-row>
	</xsl:template>

	<xsl:template name="seccao">
		<xsl:param name="titulo"/>
		<fo:block font-size="12pt" font-weight="bold" border-bottom="0.5pt solid black" space-after="0.2cm"><xsl:value-of select="$titulo"/></fo:block>
		<fo:block-container height="3cm" space-after="0.3cm">
			<fo:block/>
		</fo:block-container>
	</xsl:template>
</xsl:stylesheet>
